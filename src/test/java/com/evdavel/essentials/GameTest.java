/*
 * Drives the game canvas of one started MIDlet by calling its key and pointer handlers directly
 * and painting it into an image. Before each test, openGame reopens the game from the menu so it
 * is on the intro (state 2); play then moves it to state 1. The states checked are 0 paused, 1
 * playing, 2 intro, 3 game over, and 4 between the two intro presses.
 */
package com.evdavel.essentials;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameWorld;
import unnamed.Player2;

import static com.evdavel.essentials.Phone.*;
import static org.junit.Assert.*;

public class GameTest {

    private static GameScreen game;
    private static GameWorld world;
    /**
     * The emulated screen size; W / 2, H / 2 is the centre pixel where the overlays are checked.
     */
    private static final int W = 176, H = 220;

    @BeforeClass
    public static void startGame() throws Exception {
        start(0);
        game = midlet.cg;
        // The world is read from the private gameField field by reflection.
        world = (GameWorld) get(game, "gameField");
    }

    /** Opens the game as the menu's Start does. */
    @Before
    public void openGame() throws Exception {
        // Shows the menu, then presses Start (index 0) with fire, so every test enters the game
        // the same way.
        midlet.Display_Canvas_MemoryCleaner(2);
        showing(midlet.cm);
        midlet.cm.selectIndex(0);
        midlet.cm.keyReleased(-5);
        showing(game);
        assertEquals(2, GameScreen.screenState);
        // Clears the platform requests collected so far, so that opened() in a test sees only its
        // own.
        urls.clear();
    }

    /** Dismisses the intro and starts play, with the enemy kept far away. */
    private void play() throws Exception {
        // -5 leaves the intro for state 4, and only the second press, after one paint, starts
        // play.
        game.keyPressed(-5);
        paint(game); // the world, drawn once, places the player
        game.keyPressed(-5);
        // Play has begun; the enemy bird is then moved to y = -100000, so it stays far from the
        // player for the rest of the test.
        assertEquals(1, GameScreen.screenState);
        ((Sprite) get(get(world, "bird"), "sprite")).setPosition(0, -100000);
    }

    private Player music() throws Exception {
        // Reads the private musicPlayer of the MIDlet's sound object.
        return (Player) get(midlet.sound, "musicPlayer");
    }

    @Test
    public void theIntroWaitsForAKeyThenTheNextStartsPlayAndMusic() throws Exception {
        // Stops the music first, so the check that it is not yet playing after the first press
        // does not fail on music left running.
        midlet.sound.stopMusic(2);
        assertEquals(colour("/images/game/intro.png"), pixel(paint(game), W / 2, H / 2));
        // Any key, here -3, leaves the intro for state 4; only the second press starts play and
        // the music.
        game.keyPressed(-3);
        assertEquals(4, GameScreen.screenState);
        assertNotEquals(Player.STARTED, music().getState());
        paint(game); // the world, drawn once, places the player
        game.keyPressed(-3);
        assertEquals(1, GameScreen.screenState);
        assertEquals(Player.STARTED, music().getState());

        // The same two steps by touch: a pointer release at the centre replaces each key press.
        openGame();
        game.pointerReleased(W / 2, H / 2);
        assertEquals(4, GameScreen.screenState);
        paint(game);
        game.pointerReleased(W / 2, H / 2);
        assertEquals(1, GameScreen.screenState);
    }

    @Test
    public void leftAndRightMoveThePlayerAndAReleaseStopsIt() throws Exception {
        play();
        // Player2.state follows the input: -3 gives 3, -4 gives 2, and releasing either gives 1.
        game.keyPressed(-3);
        assertEquals(3, Player2.state);
        game.keyReleased(-3);
        assertEquals(1, Player2.state);
        game.keyPressed(-4);
        assertEquals(2, Player2.state);
        game.keyReleased(-4);

        // Touch works by side: a press at x = 10 gives the same state as -3, one at W - 10 the
        // same as -4, and neither pauses the game.
        game.pointerPressed(10, H / 2);
        assertEquals(3, Player2.state);
        game.pointerReleased(10, H / 2);
        assertEquals(1, Player2.state);
        game.pointerPressed(W - 10, H / 2);
        assertEquals(2, Player2.state);
        assertEquals(1, GameScreen.screenState);
    }

    @Test
    public void pauseTogglesAndTheAdRowsPauseAndOpenTheAd() throws Exception {
        play();
        // -6 toggles between states 1 and 0, and state 0 draws the pause image at the centre.
        game.keyPressed(-6);
        assertEquals(0, GameScreen.screenState);
        assertEquals(colour("/images/game/pause.png"), pixel(paint(game), W / 2, H / 2));
        game.keyPressed(-6);
        assertEquals(1, GameScreen.screenState);
        // The pause button is in the bottom-left corner, two pixels in from each edge.
        game.pointerPressed(2, H - 2); // the pause button
        assertEquals(0, GameScreen.screenState);
        game.keyPressed(-6);

        // -1 pauses from play, and -2 first resumes and then pauses again; fire on the paused
        // screen opens the store page, which the in-house ad opens when no ad server runs.
        game.keyPressed(-1);
        assertEquals(0, GameScreen.screenState);
        game.keyPressed(-2);
        assertEquals(1, GameScreen.screenState);
        game.keyPressed(-2);
        assertEquals(0, GameScreen.screenState);
        game.keyPressed(-5);
        opened(Midlet.storeUrl);
        assertEquals(0, GameScreen.screenState);

        // -7 from the paused game leaves for the menu.
        game.keyPressed(-7);
        assertEquals(Midlet.MENU_SCREEN, Midlet.CURRENT_SCREEN);
        showing(midlet.cm);
    }

    @Test
    public void theBackButtonGoesToTheMenu() throws Exception {
        play();
        // The back button is in the bottom-right corner.
        game.pointerPressed(W - 2, H - 2);
        assertEquals(Midlet.MENU_SCREEN, Midlet.CURRENT_SCREEN);
        showing(midlet.cm);
    }

    @Test
    public void gameOverShowsItsOverlayAndFireTapUpAndDownRestart() throws Exception {
        // Each restart input in turn: fire, a tap (0 stands for a pointer release, not a key), -1
        // and -2.
        int[] keys = {-5, 0, -1, -2};
        for (int key : keys) {
            openGame();
            play();
            set(GameWorld.class, "score", 5);
            // A non-zero score lets the later check for 0 show that the restart began a new game.
            world.gameOver();
            assertEquals(3, GameScreen.screenState);
            if (key == -5) {
                Image screen = paint(game);
                assertEquals(colour("/images/game/gameover.png"), pixel(screen, W / 2, H / 2));
                // 60 pixels below the centre the game-over screen does not show the bg1 colour.
                assertNotEquals(colour("/images/game/bg1.png"), pixel(screen, W / 2, H / 2 + 60));
                game.keyPressed(-6); // the pause key neither pauses nor resumes a game that is over
                game.keyPressed(-6);
                assertEquals(3, GameScreen.screenState);
            }
            if (key == 0) {
                game.pointerReleased(W / 2, H / 2);
            } else {
                game.keyPressed(key);
            }
            // get with a Class reads the static score.
            assertEquals("a new game", 0, get(GameWorld.class, "score"));
            if (key == -5 || key == 0) {
                // the host hides the game when it is shown again, after the mid ad or on a tap
                showing(game);
            }
            assertEquals("the intro", 2, GameScreen.screenState);
        }
    }

    @Test
    public void aSizeChangeStopsDrawingAndPausesTheOriginalSizeDrawsAgain() throws Exception {
        play();
        // Swapping width and height pauses the game and stops drawing, so the fresh mutable image
        // stays white; back at 176 x 220 the pause image is drawn again.
        game.sizeChanged(H, W);
        assertEquals(0, GameScreen.screenState);
        assertEquals(0xFFFFFF, pixel(paint(game), W / 2, H / 2));
        game.sizeChanged(W, H);
        assertEquals(colour("/images/game/pause.png"), pixel(paint(game), W / 2, H / 2));
    }
}
