/*
 * Opens the store page through the MIDlet's platformRequest; a ConnectionNotFoundException is
 * printed and not passed on to the caller.
 */
package unnamed;

import com.evdavel.essentials.Midlet;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * The more-games button: opens the studio's store page.
 */
public final class MoreGames {

    public static boolean available = true;

    private MoreGames() {
    }

    public static void open() {
        try {
            AdRequestCanvas.midlet.platformRequest(Midlet.storeUrl);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
