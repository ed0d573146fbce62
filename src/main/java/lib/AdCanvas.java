package lib;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A sample Canvas class that shows the loaded ad image.
 */
public final class AdCanvas extends Canvas {

    private Timer refreshTimer;

    public AdCanvas() {
        showNotify();
    }

    /**
     * Starts the repaints, and restarts those that hideNotify stopped.
     */
    protected final void showNotify() {
        if(refreshTimer == null) {
            refreshTimer = new Timer();
            // Repaints every 100 ms so a newly loaded adImage shows up without any other trigger.
            refreshTimer.schedule(new RepaintTask(this), 100, 100);
        }
    }

    /**
     * Stops the repaints while the canvas is not shown, so a replaced canvas is let go.
     */
    protected final void hideNotify() {
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    protected final void keyPressed(int keyCode) {
    
        
    }

    protected final void pointerPressed(int x,int y)
    {
    }
    /**
     * Draws the static AdLoader.adImage centred. Nothing is drawn until an image ad has arrived.
     */
    public final void paint(Graphics graphics) {
        if (AdLoader.adImage != null) {
            graphics.drawImage(AdLoader.adImage, this.getWidth() / 2,
                    this.getHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
    }
}
