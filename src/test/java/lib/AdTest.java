/*
 * Starts one MIDlet with its http proxy pointed at an AdServer and properties from test.jad, then
 * checks the ad request it sends, the impressions, where the banner is drawn, the refresh interval
 * and where a click leads. Later tests move the proxy port to other servers: more AdServers for
 * other link kinds, and RawServer, which replays hand-written HTTP answers to a separate
 * AdResponse to test how failed, redirected or unsized answers are read.
 */
package lib;

import adserver.AdServer;

import com.evdavel.essentials.GameScreen;
import com.evdavel.essentials.Midlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AdListener;
import unnamed.AdResponse;

import static com.evdavel.essentials.Phone.*;
import static org.junit.Assert.*;

/** The banner ads, served by the stand-in ad server through the JVM's http proxy. */
public class AdTest {

    /**
     * Checked at fixed pixels of each screen that shows the banner.
     */
    private static final int BANNER = 0x2060E0; // the stand-in's banner colour
    /**
     * Serves image ads whose click link is this landing page.
     */
    private static AdServer server = new AdServer("image", "http://ads.example/landing");
    private static int port;

    @BeforeClass
    public static void startGame() throws Exception {
        port = server.start(0);
        // The game's ad traffic goes through the proxy at port, so the AdServer sees it; test.jad
        // supplies the MIDlet's properties, among them the channel the request carries.
        start(port, "--propertiesjad", new File(AdTest.class.getResource("/test.jad").toURI()).getPath());
        // The class goes on only once the first banner has loaded, so each test can count on it.
        waitFor("the banner loaded", () -> AdLoader.adImage != null);
    }

    /**
     * Counts the recorded requests whose first line begins with start, such as a method alone or a
     * method and URL.
     */
    private static long count(List<String> requests, String start) {
        return requests.stream().filter(r -> r.startsWith(start)).count();
    }

    /** Asks for an ad from the stand-in at adPort, and waits for its answer. */
    private static AdResponse serveFrom(int adPort) throws Exception {
        // The JVM's HTTP client reads the proxy properties when it connects, so this sends the
        // next request to the server at adPort.
        System.setProperty("http.proxyPort", "" + adPort);
        midlet.bannerAd.requestAd();
        // The request runs in the background, so its AdResponse is read by reflection and polled
        // until its running flag clears.
        AdResponse ad = (AdResponse) get(midlet.bannerAd, "adResponse");
        waitFor("the ad is answered", () -> !running(ad));
        return ad;
    }

    /**
     * Wraps the checked reflection exception so the check can be used inside a waitFor lambda.
     */
    private static boolean running(AdResponse ad) {
        try {
            return (Boolean) get(ad, "running");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theBannerIsRequestedLoadedShownAndCounted() throws Exception {
        // The first request the server saw is the ad request: a POST to the ad API carrying the
        // zone id, the 176 x 176 size the game reports and the test channel.
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("POST http://a.vserv.mobi/delivery/adapi.php?YOUR_BANNER_AD_ID "));
        assertTrue(request, request.contains("&sw=176&sh=176&"));
        assertTrue(request, request.contains("&zoneid=YOUR_BANNER_AD_ID&"));
        assertTrue(request, request.contains("&channel=test&"));
        // At least three impression requests follow the load.
        waitFor("impressions", () -> count(server.requests, "GET http://a.vserv.mobi/impression") >= 3);

        // The banner is drawn 5 pixels from the top and bottom of the menu, the same on the paused
        // game once its images are loaded, and right of the centre of AdCanvas.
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
        // A new task counts from zero: 119 runs send no POST, and the 120th sends exactly one.
        AdRefreshTask refresh = new AdRefreshTask(midlet.bannerAd);
        long before = count(server.requests, "POST");
        for (int tick = 0; tick < 119; tick++) {
            refresh.run();
        }
        // Gives any request from the first 119 runs time to reach the server before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(before, count(server.requests, "POST"));
        refresh.run();
        waitFor("a new ad request", () -> count(server.requests, "POST") == before + 1);
    }

    @Test
    public void aClickFollowsTheAdsOwnLink() throws Exception {
        // An image ad's click opens its landing page through platformRequest.
        serveFrom(port);
        midlet.ClickAd();
        opened("http://ads.example/landing");

        // Each AdServer started on port 0 gets a free port, and serveFrom points the proxy at it.
        AdResponse text = serveFrom(new AdServer("text", "tel:5551234").start(0));
        assertEquals("text", text.getContentType());
        assertEquals("Stand-in ad", text.getContent());
        midlet.ClickAd();
        opened("tel:5551234");

        serveFrom(new AdServer("image", "sms:5550000?body=hello").start(0));
        midlet.ClickAd(); // the host's message connection is inert
        Thread.sleep(300);
        // The sms link reaches no platformRequest, so the list is still empty after the wait.
        assertEquals("[]", urls.toString());

        serveFrom(new AdServer("image", "").start(0));
        midlet.ClickAd(); // an ad with no link opens the store page
        opened(Midlet.storeUrl);
    }

    private static final String ADAPI = "/delivery/adapi.php";

    /** A text ad as the ad server lays it out, with no image line and the given impression url. */
    private static String textAd(String type, String impression) {
        // The content is the line after the landing link's blank line, and the impression URL is
        // the last line; an empty impression leaves that line empty.
        return type + "\n\nhttp://ads.example/landing\n\nStand-in ad\n\n\n" + impression + "\n";
    }

    private static String answer(String status, String headers, String body) {
        // Each header passed in must end in CRLF; the CRLF added after them ends the head, and
        // Connection: close lets a body with no length be read until the socket closes.
        return "HTTP/1.1 " + status + "\r\nConnection: close\r\n" + headers + "\r\n" + body;
    }

    private static String sized(String body) {
        // The length counts chars, which equal bytes because RawServer writes answers in
        // ISO-8859-1.
        return answer("200 OK", "Content-Length: " + body.length() + "\r\n", body);
    }

    /**
     * Answers a request for a path with the raw HTTP answer given for it, as often as it is asked,
     * and closes the connection unanswered for any other path.
     */
    private static final class RawServer extends Thread {
        /**
         * Request path to the raw answer sent for it.
         */
        final Map<String, String> answers = new HashMap<String, String>();
        /**
         * Every path asked for, in order, answered or not.
         */
        final List<String> paths = new CopyOnWriteArrayList<String>();
        /**
         * Bound to the loopback address on a free port, which ask points the proxy at.
         */
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        RawServer(String... pathThenAnswer) throws IOException {
            // Arguments come in pairs: a path, then its answer.
            for (int i = 0; i < pathThenAnswer.length; i += 2) {
                answers.put(pathThenAnswer[i], pathThenAnswer[i + 1]);
            }
            // As a daemon thread it does not keep the JVM alive after the tests; it starts itself
            // when built.
            setDaemon(true);
            start();
        }

        public void run() {
            while (true) {
                // Each connection closes when the try block ends, so a path with no answer gets a
                // closed connection.
                try (Socket connection = socket.accept()) {
                    InputStream in = connection.getInputStream();
                    StringBuilder head = new StringBuilder();
                    // Reads the head one byte at a time until the blank line that ends it.
                    while (head.indexOf("\r\n\r\n") < 0) {
                        head.append((char) in.read());
                    }
                    // Then skips the request body, Content-Length bytes if the head gives one
                    // (matched without regard to case), so the client has sent everything before
                    // it is answered.
                    Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
                    for (int body = length.find() ? Integer.parseInt(length.group(1)) : 0; body > 0; body--) {
                        in.read();
                    }
                    // Through a proxy the request line carries the full URL, so the path is taken
                    // from its second word.
                    String path = new URL(head.toString().split(" ")[1]).getPath();
                    paths.add(path);
                    if (answers.containsKey(path)) {
                        connection.getOutputStream().write(answers.get(path).getBytes("ISO-8859-1"));
                    }
                } catch (IOException e) {
                    // Any I/O failure ends the server thread.
                    return;
                }
            }
        }
    }

    /** Asks server for an ad, waits until the request ends, and returns what the listener heard. */
    private static List<String> ask(RawServer server) throws Exception {
        // Points the proxy at this server and builds an AdResponse whose listener records each
        // callback as one entry, apart from the MIDlet's own ad.
        System.setProperty("http.proxyPort", "" + server.socket.getLocalPort());
        List<String> heard = new CopyOnWriteArrayList<String>();
        AdResponse ad = new AdResponse(new AdListener() {
            public void onAdFound(Object found) {
                heard.add("found " + ((AdResponse) found).getContent());
            }

            public void onAdNotFound() {
                heard.add("not found");
            }
        });
        ad.startLoading();
        // Waits until the request stops running before returning what was heard.
        waitFor("the ad request ends", () -> !running(ad));
        return heard;
    }

    @Test
    public void anAnswerWithNoWholeAdIsReportedOnceAsNotFound() throws Exception {
        // Each failure must give exactly one not-found call: a 404, a video ad, and a body cut
        // short of its Content-Length of 500.
        assertEquals("[not found]", ask(new RawServer(ADAPI, answer("404 Not Found", "Content-Length: 0\r\n", ""))).toString());
        assertEquals("[not found]", ask(new RawServer(ADAPI, sized(textAd("video", "")))).toString());
        String cut = answer("200 OK", "Content-Length: 500\r\n", textAd("text", ""));
        assertEquals("[not found]", ask(new RawServer(ADAPI, cut)).toString());
    }

    @Test
    public void aTextAdComesThroughARedirectAnUnsizedAnswerAndAFailedImpression() throws Exception {
        // A text ad is found in a plain answer sized to its body.
        assertEquals("[found Stand-in ad]", ask(new RawServer(ADAPI, sized(textAd("text", "")))).toString());

        // A 302 is followed to /moved, which the server records as asked for.
        RawServer moved = new RawServer(ADAPI, answer("302 Found", "Location: http://a.vserv.mobi/moved\r\nContent-Length: 0\r\n", ""),
                "/moved", sized(textAd("text", "")));
        assertEquals("[found Stand-in ad]", ask(moved).toString());
        assertTrue(moved.paths.toString(), moved.paths.contains("/moved"));

        // An answer with no Content-Length is read until the connection closes.
        assertEquals("[found Stand-in ad]", ask(new RawServer(ADAPI, answer("200 OK", "", textAd("text", "")))).toString());

        // The impression URL gets no answer, yet the ad is still found and /impression was
        // requested.
        RawServer noImpression = new RawServer(ADAPI, sized(textAd("text", "http://a.vserv.mobi/impression")));
        assertEquals("[found Stand-in ad]", ask(noImpression).toString());
        assertTrue(noImpression.paths.contains("/impression"));
    }
}
