package unnamed;

import com.evdavel.essentials.GameScreen;
import com.evdavel.essentials.Midlet;

import java.util.TimerTask;

/**
 * Repaints the game screen on the Midlet's app timer while the game is the current screen.
 */
public final class AppTimerTask extends TimerTask {

    private GameScreen game;

    public AppTimerTask(Midlet midlet, GameScreen game) {
        this.game = game;
    }

    public final void run() {
        // The timer keeps firing on every screen, but only the game screen is repainted.
        if (Midlet.CURRENT_SCREEN == Midlet.GAME_SCREEN) {
            game.repaint();
            // Blocks until the repaint has been painted.
            game.serviceRepaints();
        }
    }
}
