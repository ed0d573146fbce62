/*
 * Calls the world's methods directly on a shared world, coin and off-screen Graphics to check
 * falling, catching, scoring, speed boosts, level-ups, spawn checks and game over. Before each
 * test, newGame resets the world and draws it once; catchOne puts the first coin on the player so
 * the next draw catches it; saved scans the record store for an exact record.
 */
package unnamed;

import com.evdavel.essentials.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.evdavel.essentials.Phone.*;
import static org.junit.Assert.*;

/** The game world's rules, driven while the game loop idles (state 0) unless a test needs it. */
public class GameWorldTest {

    private static GameWorld world;
    private static FallingSprite coin;
    private static Graphics g;

    @BeforeClass
    public static void startGame() throws Exception {
        start(0);
        // A 176 x 220 off-screen Graphics for drawing the world without the canvas.
        g = Image.createImage(176, 220).getGraphics();
        midlet.cg.loadImages(); // as the loading screen does before the game
        world = (GameWorld) get(midlet.cg, "gameField");
        // The first of the world's coins, used as the item to catch.
        coin = ((FallingSprite[]) get(world, "coins"))[0];
    }

    @Before
    public void newGame() {
        GameScreen.screenState = 0;
        world.resetGame();
        world.render(g); // places the player
    }

    /** Puts the coin on the player and draws the world, which catches it. */
    private void catchOne() {
        world.animate(); // on a later frame of its sheet
        // placeAt takes y negated, as the first test shows, so -y of the player puts the coin at
        // the player's height, one pixel to the right.
        coin.placeAt(world.player.sprite.getX() + 1, -world.player.sprite.getY());
        world.render(g);
    }

    private static int score() throws Exception {
        return (Integer) get(GameWorld.class, "score");
    }

    private static boolean saved(String record) throws Exception {
        // With false the store is not created, so opening fails if nothing was ever saved.
        RecordStore store = RecordStore.openRecordStore("BloglinesConfiguration", false);
        try {
            // Reads records with ids from 1 to the record count, comparing each as a whole string.
            for (int id = 1; id <= store.getNumRecords(); id++) {
                if (new String(store.getRecord(id)).equals(record)) {
                    return true;
                }
            }
            return false;
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void itemsFallWithBaseYAndACatchScoresBoostsAndSavesTheHighScore() throws Exception {
        // placeAt(51, 100) puts the sprite at y = -100, and one update and draw with baseY 7 moves
        // it down to -100 + 7 = -93.
        coin.placeAt(51, 100);
        GameWorld.baseY = 7;
        coin.update();
        coin.draw(g);
        assertEquals(-93, coin.sprite.getY());

        // From speeds 2 and 1, a catch gives 8 and 5; a second catch gives 12 and 10, and the new
        // high score of 2 is saved.
        GameWorld.baseY = 2;
        GameWorld.midY = 1;
        catchOne();
        assertEquals(1, score());
        assertEquals(8, GameWorld.baseY);
        assertEquals(5, GameWorld.midY);
        catchOne();
        assertEquals(2, score());
        assertEquals(12, GameWorld.baseY); // a catch at speed gets the big boost
        assertEquals(10, GameWorld.midY);
        assertTrue(saved("#highScore#2"));
        // Drawing again must not count the caught coin a second time.
        world.render(g);
        assertEquals("a caught item counts once", 2, score());
    }

    @Test
    public void theBonusSetsBothSpeedsToBoostY() throws Exception {
        // With the bonus flyer on the player, the next draw collects it.
        world.flyer.posX = world.player.sprite.getX();
        world.flyer.posY = world.player.sprite.getY();
        world.render(g);
        assertEquals(world.boostY, GameWorld.baseY);
        assertEquals(world.boostY, GameWorld.midY);
    }

    @Test
    public void everyHundredPointsShowsTheLevelThenPlaysOnWithOneItemFewer() throws Exception {
        // At 99, a catch makes 100, which shows the level screen in state 5; after 10 loop ticks
        // play resumes in state 1 with one item fewer, 3 becoming 2.
        world.itemCount = 3;
        set(GameWorld.class, "score", 99);
        catchOne();
        assertEquals(5, GameScreen.screenState);
        assertEquals(colour("/images/game/level.png"), pixel(paint(midlet.cg), 88, 110));
        waitFor("play goes on after 10 ticks", () -> GameScreen.screenState == 1);
        // Back to state 0, so the loop idles again.
        GameScreen.screenState = 0;
        assertEquals(2, world.itemCount);

        set(GameWorld.class, "score", 199);
        catchOne();
        waitFor("play goes on after 10 ticks", () -> GameScreen.screenState == 1);
        GameScreen.screenState = 0;
        assertEquals("never below 2 items", 2, world.itemCount);
    }

    @Test
    public void eachSpawnCheckLowersBothSpeedsByTwoSteppingPastZeroAndPlacesTheBonus() throws Exception {
        GameWorld.baseY = 2;
        GameWorld.midY = 1;
        // The bonus is put far below the screen, so the check's new placement for it can be seen.
        world.flyer.posY = 10000;
        set(GameLoopTask.class, "spawnCheckTimer", (Integer) get(GameLoopTask.class, "spawnCheckDelay") - 1);
        // The timer was set one short of the delay, so the first loop tick in state 1 runs the
        // check.
        GameScreen.screenState = 1;
        waitFor("a spawn check", () -> GameWorld.baseY != 2);
        GameScreen.screenState = 0;
        // 2 becomes -1 and 1 becomes -2, so neither speed is left at zero.
        assertEquals(-1, GameWorld.baseY);
        assertEquals(-2, GameWorld.midY);
        assertTrue(world.flyer.posY < Screen.height);
    }

    @Test
    public void theEnemyHittingThePlayerEndsTheGame() throws Exception {
        Stats bird = (Stats) get(world, "bird");
        Player music = (Player) get(midlet.sound, "musicPlayer");
        set(GameWorld.class, "score", get(GameWorld.class, "highScore"));
        catchOne(); // a new high score, which the game over saves again
        int score = score();
        // With baseY 0, the bird does not move from above the screen, and update finds no hit.
        GameWorld.baseY = 0;
        bird.update();
        assertEquals("no hit above the screen", 0, GameScreen.screenState);

        GameScreen.screenState = 1;
        // Starts the music so the game over can be seen to stop it.
        midlet.sound.playSound(2);
        bird.sprite.setPosition(world.player.sprite.getX(), world.player.sprite.getY());
        // With the bird on the player, update ends the game: state 3, music stopped, and the score
        // saved under its own record.
        bird.update();
        assertEquals(3, GameScreen.screenState);
        assertNotEquals(Player.STARTED, music.getState());
        assertTrue(saved("#HIGH_SCORE#" + score));

        // Below the bottom edge, update puts the bird back above the screen.
        bird.sprite.setPosition(0, Screen.height + 1);
        bird.update();
        assertTrue("back above the screen", bird.sprite.getY() < 0);
    }
}
