package lib;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Timer class for repainting a <code>Canvas</code>, such as the
 * <code>AdCanvas</code>, managed by <code>Timer</code>
 * 
 */
public final class RepaintTask extends TimerTask {

    private Canvas canvas;

    public RepaintTask(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // Runs on the Timer thread and only asks the canvas to repaint. Painting still happens on
        // the UI thread.
        canvas.repaint();
    }

}
