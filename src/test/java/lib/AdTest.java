package lib;

import adserver.AdServer;

import com.evdavel.essentials.GameScreen;
import com.evdavel.essentials.Midlet;

import java.io.File;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AdResponse;

import static com.evdavel.essentials.Phone.*;
import static org.junit.Assert.*;

/** The banner ads, served by the stand-in ad server through the JVM's http proxy. */
public class AdTest {

    private static final int BANNER = 0x2060E0; // the stand-in's banner colour
    private static AdServer server = new AdServer("image", "http://ads.example/landing");
    private static int port;

    @BeforeClass
    public static void startGame() throws Exception {
        port = server.start(0);
        start(port, "--propertiesjad", new File(AdTest.class.getResource("/test.jad").toURI()).getPath());
        waitFor("the banner loaded", () -> AdLoader.adImage != null);
    }

    private static long count(List<String> requests, String start) {
        return requests.stream().filter(r -> r.startsWith(start)).count();
    }

    /** Asks for an ad from the stand-in at adPort, and waits for its answer. */
    private static AdResponse serveFrom(int adPort) throws Exception {
        System.setProperty("http.proxyPort", "" + adPort);
        midlet.bannerAd.requestAd();
        AdResponse ad = (AdResponse) get(midlet.bannerAd, "adResponse");
        waitFor("the ad is answered", () -> !running(ad));
        return ad;
    }

    private static boolean running(AdResponse ad) {
        try {
            return (Boolean) get(ad, "running");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theBannerIsRequestedLoadedShownAndCounted() throws Exception {
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("POST http://a.vserv.mobi/delivery/adapi.php?YOUR_BANNER_AD_ID "));
        assertTrue(request, request.contains("&sw=176&sh=176&"));
        assertTrue(request, request.contains("&zoneid=YOUR_BANNER_AD_ID&"));
        assertTrue(request, request.contains("&channel=test&"));
        waitFor("impressions", () -> count(server.requests, "GET http://a.vserv.mobi/impression") >= 3);

        midlet.Display_Canvas_MemoryCleaner(2);
        assertEquals(BANNER, pixel(paint(midlet.cm), 120, 5));
        assertEquals(BANNER, pixel(paint(midlet.cm), 120, 220 - 5));
        midlet.cg.loadImages();
        GameScreen.screenState = 0;
        assertEquals(BANNER, pixel(paint(midlet.cg), 120, 5));
        assertEquals(BANNER, pixel(paint(midlet.cg), 120, 220 - 5));
        Image adCanvas = paint(new AdCanvas());
        assertEquals(BANNER, pixel(adCanvas, adCanvas.getWidth() / 2 + 30, adCanvas.getHeight() / 2));
    }

    @Test
    public void theRefreshTaskAsksForANewAdEvery120Ticks() throws Exception {
        System.setProperty("http.proxyPort", "" + port);
        AdRefreshTask refresh = new AdRefreshTask(midlet.bannerAd);
        long before = count(server.requests, "POST");
        for (int tick = 0; tick < 119; tick++) {
            refresh.run();
        }
        Thread.sleep(300);
        assertEquals(before, count(server.requests, "POST"));
        refresh.run();
        waitFor("a new ad request", () -> count(server.requests, "POST") == before + 1);
    }

    @Test
    public void aClickFollowsTheAdsOwnLink() throws Exception {
        serveFrom(port);
        midlet.ClickAd();
        opened("http://ads.example/landing");

        AdResponse text = serveFrom(new AdServer("text", "tel:5551234").start(0));
        assertEquals("text", text.getContentType());
        assertEquals("Stand-in ad", text.getContent());
        midlet.ClickAd();
        opened("tel:5551234");

        serveFrom(new AdServer("image", "sms:5550000?body=hello").start(0));
        midlet.ClickAd(); // the host's message connection is inert
        Thread.sleep(300);
        assertEquals("[]", urls.toString());

        serveFrom(new AdServer("image", "").start(0));
        midlet.ClickAd(); // an ad with no link opens the store page
        opened(Midlet.storeUrl);
    }
}
