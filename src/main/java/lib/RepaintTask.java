package lib;

import java.util.TimerTask;

/**
 * Timer class for repainting the <code>AdCanvas</code> managed by
 * <code>Timer</code>
 * 
 */
final class RepaintTask extends TimerTask {

    private AdCanvas adCanvas;

    public RepaintTask(AdCanvas adCanvas) {
        this.adCanvas = adCanvas;
    }

    public final void run() {
        // Runs on the Timer thread and only asks the canvas to repaint. Painting still happens on
        // the UI thread.
        adCanvas.repaint();
    }

}
