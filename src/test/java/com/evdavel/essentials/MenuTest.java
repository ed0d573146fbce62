/*
 * Tests the menu canvas of one started MIDlet with no ad server: moving the selection, what each
 * button of the action row does, the help screen, the ad strips and the rotation lock. Before each
 * test, showMenu shows the menu again and clears the collected platform requests; selected and
 * rows read the menu's private selection by reflection.
 */
package com.evdavel.essentials;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ImageUtils;

import static com.evdavel.essentials.Phone.*;
import static org.junit.Assert.*;

public class MenuTest {

    private static MenuCanvas menu;

    @BeforeClass
    public static void startGame() throws Exception {
        start(0); // no ad server: the in-house ad stays
        menu = midlet.cm;
    }

    @Before
    public void showMenu() throws Exception {
        midlet.Display_Canvas_MemoryCleaner(2);
        showing(menu);
        urls.clear();
    }

    private int selected() throws Exception {
        return (Integer) get(menu, "selectedIndex");
    }

    private boolean[] rows() throws Exception {
        return (boolean[]) get(menu, "rowSelected");
    }

    /** Selects button index on the action row and presses fire. */
    private void press(int index) throws Exception {
        menu.selectIndex(index);
        // Releases, not presses, drive the menu: every handler these tests call on it is a
        // release.
        menu.keyReleased(-5);
    }

    @Test
    public void leftAndRightStopAtTheEndsUpAndDownWrapThroughTheAdRows() throws Exception {
        // -3 at index 0 stays there, and eight -4 releases stop at index 6 instead of wrapping.
        menu.keyReleased(-3);
        assertEquals(0, selected());
        for (int i = 0; i < 8; i++) {
            menu.keyReleased(-4);
        }
        assertEquals(6, selected());

        // rowSelected holds one flag per row; -1 steps to the previous row and -2 to the next,
        // wrapping, so from row 0 a -1 lands on row 2 and from row 2 a -2 lands on row 0.
        menu.keyReleased(-1);
        assertArrayEquals(new boolean[] {true, false, false}, rows());
        menu.keyReleased(-1);
        assertArrayEquals(new boolean[] {false, false, true}, rows());
        menu.keyReleased(-2);
        assertArrayEquals(new boolean[] {true, false, false}, rows());
        menu.keyReleased(-2);
        assertArrayEquals(new boolean[] {false, true, false}, rows());
    }

    @Test
    public void startOpensTheGameThroughTheLoadingScreen() throws Exception {
        press(0);
        assertEquals(Midlet.GAME_SCREEN, Midlet.CURRENT_SCREEN);
        showing(midlet.cg);
    }

    @Test
    public void helpScrollsAndAKeyBringsTheMenuBack() throws Exception {
        // Button 1 opens help, which is state 2 of the menu.
        press(1);
        assertEquals(2, MenuCanvas.screenState);
        showing(menu); // the mid ad hands the menu straight back
        Object help = get(menu, "helpPanel");
        // Painting the help screen scrolls it, so the offset is smaller after one paint than
        // before.
        int before = (Integer) get(help, "scrollOffset");
        int helpColour = colour("/images/essentials/help.png");
        assertEquals(helpColour, pixel(paint(menu), 88, 110));
        assertTrue((Integer) get(help, "scrollOffset") < before);

        // Any release leaves help: fire here, and a tap further down.
        menu.keyReleased(-5);
        assertEquals(MenuCanvas.MENU_STATE, MenuCanvas.screenState);
        assertNotEquals(helpColour, pixel(paint(menu), 88, 110));

        press(1);
        menu.pointerReleased(88, 110);
        assertEquals(MenuCanvas.MENU_STATE, MenuCanvas.screenState);
    }

    @Test
    public void linkButtonsAndTheAdRowsHandTheirAddressesToThePlatform() throws Exception {
        // Buttons 3 to 6 each hand one address to platformRequest; showMenu between them brings
        // the menu back and clears the list.
        press(3);
        opened(Midlet.storeUrl);
        showMenu();
        press(4);
        opened("https://facebook-page.example/studio");
        showMenu();
        press(5);
        opened("https://twitter-page.example/studio");
        showMenu();
        press(6);
        opened("http://www.studio.example/privacy-policy.html");

        // with no ad loaded the strips show the in-house ad, and a click opens the store page
        showMenu();
        // The top strip, two pixels down, shows the in-house ad's colour.
        assertEquals(colour("/images/essentials/inHouseAd.png"), pixel(paint(menu), 88, 2));
        // -1 moves the selection to an ad row, so fire clicks the ad; a tap two pixels above the
        // bottom edge clicks the lower strip.
        menu.keyReleased(-1);
        menu.keyReleased(-5);
        opened(Midlet.storeUrl);
        menu.pointerReleased(88, 220 - 2);
        opened(Midlet.storeUrl);
    }

    @Test
    public void aRotationBlocksTheKeysAndShowsTheFlipImage() throws Exception {
        // Swapped width and height set ImageUtils.notBlocked to false; while it is false, key
        // releases are ignored and the flip image is drawn.
        menu.sizeChanged(220, 176);
        assertFalse(ImageUtils.notBlocked);
        menu.keyReleased(-4);
        assertEquals(0, selected());
        assertEquals(colour("/images/essentials/flip.png"), pixel(paint(menu), 88, 110));

        // Back at 176 x 220, the keys work again.
        menu.sizeChanged(176, 220);
        assertTrue(ImageUtils.notBlocked);
        menu.keyReleased(-4);
        assertEquals(1, selected());
    }

    @Test
    public void theArrowSheetHoldsTwoWholeFramesWhateverTheIconSize() throws Exception {
        ImageUtils.screenWidth = 173; // an 85 px icon, an odd size that is halved to 43
        // The test passes if loading the images at this width throws nothing; the finally restores
        // the real width and reloads, so later tests see the normal images.
        try {
            menu.loadImages();
        } finally {
            ImageUtils.screenWidth = 176;
            menu.loadImages();
        }
    }
}
