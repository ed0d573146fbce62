/*
 * Follows the start-up of one MIDlet with no ad server: the loading screen with the logo, the
 * splash that ignores fire until it ends, the in-house ad it then shows, and the menu that fire or
 * a tap opens, where only a tap turns on touch mode.
 */
package com.evdavel.essentials;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MemoryCleaner;

import static com.evdavel.essentials.Phone.*;
import static org.junit.Assert.*;

public class StartTest {

    private static final int GREY = 0x74736E; // the splash's and the loading screen's background

    @BeforeClass
    public static void startGame() throws Exception {
        start(0);
    }

    @Test
    public void loadingScreenThenLogoThenAdThenMenuOnFire() throws Exception {
        MemoryCleaner loading = midlet.memoryCleaner;
        assertEquals(GREY, pixel(paint(loading), 0, 0));
        assertEquals(colour("/images/essentials/logo.png"), pixel(paint(loading), 88, 110));

        PreMenuCanvas splash = midlet.cpm;
        showing(splash);
        assertFalse(splash.splashDone);
        assertEquals(colour("/images/essentials/logo.png"), pixel(paint(splash), 88, 110));
        splash.keyReleased(-5); // fire does nothing before the splash ends
        assertEquals(Midlet.PREMENU_SCREEN, Midlet.CURRENT_SCREEN);

        waitFor("splash ends after about 2 s", () -> splash.splashDone);
        // With no ad server, the splash's ad is the MIDlet's own inHouseAd object itself.
        assertSame(midlet.inHouseAd, splash.adImage);
        assertEquals(colour("/images/essentials/inHouseAd.png"), pixel(paint(splash), 88, 110));

        splash.keyReleased(-5);
        showing(midlet.cm);
        assertEquals(Midlet.MENU_SCREEN, Midlet.CURRENT_SCREEN);
        // After fire, touch mode stays off, so no arrows are drawn in the bottom-left corner just
        // above the lower ad strip.
        assertFalse(Midlet.TouchPad);
        int arrows = colour("/images/menu/direction.png");
        assertNotEquals(arrows, pixel(paint(midlet.cm), 2, 220 - Midlet.AdHeight - 2));

        // a tap on the splash goes to the menu in touch mode, with the arrows drawn
        midlet.Display_Canvas_MemoryCleaner(1);
        // Display_Canvas_MemoryCleaner(1) shows the splash again, as 2 shows the menu in the other
        // tests.
        showing(splash);
        splash.pointerReleased(88, 110);
        showing(midlet.cm);
        assertTrue(Midlet.TouchPad);
        assertEquals(arrows, pixel(paint(midlet.cm), 2, 220 - Midlet.AdHeight - 2));
    }
}
