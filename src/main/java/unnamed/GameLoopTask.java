package unnamed;

import com.evdavel.essentials.GameScreen;
import com.evdavel.essentials.Midlet;

import java.util.TimerTask;

/**
 * TimerTask to handle various intervals required.
 */
final class GameLoopTask extends TimerTask {

    private GameWorld world;
    public static int hintTimer;
    private int musicStopTimer = 0;
    private int moveTimer = 0;
    private int moveDelay;
    private int hintDelay;
    private int shiftDelay;
    private int scrollDelay;
    private static int spawnCheckDelay;
    private static int spawnCheckTimer;
    private int scrollTimer = 0;
    private int shiftTimer;
    private int musicStopDelay;

    /**
     * Initializes the GameLoopTask intervals from the world's difficulty.
     */
    GameLoopTask(GameWorld world) {
        this.world = world;
        // All delays are tick counts divided by difficulty. Difficulty 5 gives moveDelay 100 and
        // spawnCheckDelay 500. A difficulty of 0 throws ArithmeticException.
        spawnCheckDelay = 2500 / this.world.difficulty;

        hintDelay = 25;
        hintTimer = 0;
        shiftTimer = 0;
        
        shiftDelay = 10;
        
        moveDelay = 500 / this.world.difficulty;
        musicStopDelay = 750 / this.world.difficulty;
        scrollDelay = 300 / this.world.difficulty;
        spawnCheckTimer = 0;
    }

    /**
     * Sequentially maintains time checks for different operations.
     */
    public final void run() {
        // Screen state 1 is the state in which the world updates, spawns and scores.
        if (GameScreen.screenState == 1) {

            // Update delay counters for the related actions
            moveTimer++;
            spawnCheckTimer++;
            hintTimer++;

            // End delay of the required actions
            if (moveTimer == moveDelay) {
                moveTimer = 0;
            }

            // Timers are compared with ==, so each one must be reset when it matches or it never
            // fires again.
            if (spawnCheckTimer == spawnCheckDelay) {
                world.flyer.spawnBonus();
                
                // lower baseY, the fall speed, and midY on every spawn check
                GameWorld.baseY = GameWorld.baseY - 2;
                GameWorld.midY = GameWorld.midY - 2;
                
                // baseY, the fall speed, never rests at 0
                if (GameWorld.baseY == 0){
                	// If baseY reaches exactly 0 it drops one more step to -1, and midY
                	// follows by 1.
                	GameWorld.baseY = GameWorld.baseY - 1;
                	GameWorld.midY = GameWorld.midY - 1;
                }
                spawnCheckTimer = 0;
            }

            // Adds half the fall speed to the score while the player is below three quarters of
            // the screen height, minus the ad height.
            if ((hintTimer < hintDelay) && (world.playerSprite.getY() > ((3 * Screen.height / 4) - Midlet.AdHeight))) {
                Player2.score = Player2.score + ((GameWorld.baseY)/2);
            }
            
           
            // hintTimer is reset on every tick, so the hintTimer < hintDelay test above always
            // holds.
            hintTimer = 0;
            
           
            
            // Extra score each tick once midY has shrunk to its limit and the player is still
            // above the bottom edge.
            if ((GameWorld.midY <= world.drift)
                    && (world.playerSprite.getY() < Screen.height)) {
                    Player2.score = Player2.score + ((GameWorld.baseY));
            }

            // Update the world
            world.update();
            // scrollTimer grows by 5 per tick, so world.animate runs about every scrollDelay / 5
            // ticks.
            scrollTimer += 5;
            if (scrollTimer >= scrollDelay) {
                scrollTimer = 0;
                world.animate();
            }
          
        }
        
       
        // In state 5, after shiftDelay (10) ticks the player loses a life, takes a penalty of 2
        // and play resumes.
        if (GameScreen.screenState == 5) {
            
        	shiftTimer++;
            
            if(shiftTimer == shiftDelay) {
                shiftTimer = 0;
                System.out.println(shiftTimer + "      " + shiftDelay);
                GameWorld.penalty += 2;
                
                GameStats.LIVES--;
                Stats.attempts++;
                // itemCount never drops below 2 here.
                if(world.itemCount >= 3) {
                    world.itemCount--;
                }
                world.game.resumeGame();
            }
            
        }
        
        // State 4 keeps animating and calls returnToMenu on every tick.
        if (GameScreen.screenState == 4) {
            // Update delay counters for the related actions
            moveTimer++;

            // End delay of the required actions
            if (moveTimer == moveDelay) {
                moveTimer = 0;
            }

            world.game.midlet.cm.returnToMenu();
            scrollTimer += 5;
            if (scrollTimer >= scrollDelay) {
                scrollTimer = 0;
                world.animate();
            }
        }
        // In state 3 the music stops after musicStopDelay ticks. Each later match stops it again.
        if (GameScreen.screenState == 3) {
            musicStopTimer++;
            
            if(musicStopDelay == musicStopTimer) {
                musicStopTimer = 0;
               
                world.game.midlet.sound.stopMusic(2);
            }
        }
    }
}
