package com.evdavel.essentials;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game in MicroEmulator inside the test JVM, and reads what it shows and asks of the
 * host. Each test class runs in its own JVM, so each starts one game.
 */
public final class Phone {

    /** The addresses the game handed to platformRequest. */
    public static final List<String> urls = new CopyOnWriteArrayList<String>();
    public static Midlet midlet;

    private Phone() {
    }

    /** Starts the game with its ad requests sent to adPort on this machine (0: nothing listens). */
    public static Midlet start(int adPort, String... args) throws Exception {
        if (adPort == 0) {
            // Binds a free port and closes it at once, so ad requests go where nothing listens and
            // are refused.
            ServerSocket closed = new ServerSocket(0);
            adPort = closed.getLocalPort();
            closed.close();
        }
        // Every HTTP request of the game goes through this proxy, which is how tests steer ad
        // requests to a local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + adPort);
        // MicroEmulator reports platformRequest as a message with this prefix; the address after
        // it is recorded.
        Message.addListener((level, title, text, error) -> {
            String prefix = "MIDlet requests that the device handle the following URL: ";
            if (text != null && text.startsWith(prefix)) {
                urls.add(text.substring(prefix.length()));
            }
        });
        // The cast below needs the Midlet loaded by the test's own class loader, which this option
        // asks for.
        String[] all = new String[args.length + 2];
        all[0] = "--usesystemclassloader";
        all[1] = Midlet.class.getName();
        System.arraycopy(args, 0, all, 2, args.length);
        Headless.main(all);
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Waits until the host shows screen and has told the screens it hid: it does both on its
     * event thread, the second as an event that the first one posts.
     */
    public static void showing(Displayable screen) throws InterruptedException {
        waitFor(screen + " shown, not " + current(), () -> current() == screen);
        // Two round trips through callSerially: the first ends after the show, the second after
        // the hide event it posts.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(done::countDown);
            // Fails if the event thread does not get to it within 5 s.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times 50 ms, about 5 s, then checks once more so a late success still
        // passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits until the game hands url to the platform. */
    public static void opened(String url) throws InterruptedException {
        waitFor("platformRequest(" + url + ") in " + urls, () -> urls.contains(url));
        // Cleared so that a later opened() for the same address needs a new request.
        urls.clear();
    }

    /** Paints the canvas as the host would and returns the screen. */
    public static Image paint(Canvas canvas) throws Exception {
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // paint is protected on Canvas, hence reflection; getDeclaredMethod finds it only if the
        // canvas's own class declares it.
        Method paint = canvas.getClass().getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
        paint.setAccessible(true);
        paint.invoke(canvas, screen.getGraphics());
        return screen;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, leaving 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** The colour of a placeholder resource (each is one colour). */
    public static int colour(String resource) throws Exception {
        return pixel(Image.createImage(resource), 0, 0);
    }

    /** Reads a field, static when target is a Class. */
    public static Object get(Object target, String name) throws Exception {
        Field field = field(target, name);
        // A null instance reads a static field.
        return field.get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        Field field = field(target, name);
        field.set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // Only fields declared by the class itself are found, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
