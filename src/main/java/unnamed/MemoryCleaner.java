package unnamed;

import com.evdavel.essentials.Midlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lib.AdLoader;
import lib.RepaintTask;

/**
 * A Canvas that displays a splash screen while the 
 * midlet performs its initialization
 */
public final class MemoryCleaner extends Canvas
{

    //the midlet that created this canvas
    Midlet midlet = null;

    //the level of initiation
    public static int stage;
    //distance of the loading text from the bottom
    private int textOffset =20;
    int barY=10;
    private int timerPeriod = 100;
    public Timer timer;

    /**
     * Instantiate the loading screen
     * @param midlet the midlet requesting the loading screen
     */
    public MemoryCleaner(Midlet midlet) {
        this.setFullScreenMode(true);

        this.midlet = midlet;
        stage=1;
    }

    public final void startTimer() {
        // Only one timer is ever created; a second call keeps the running one and only resets
        // barY.
        if (timer == null) {
            timer = new Timer();
            // Runs a RepaintTask on this canvas every timerPeriod (100 ms), first after 50 ms.
            timer.schedule(new RepaintTask(this), 50, timerPeriod);
        }
        barY=10;
    }

    /**
     * Paints the screen
     * @param g the graphics object to paint with
     */
    public final void paint(Graphics g) {
         g.setColor(116,115,110);
         g.fillRect(0,0, ImageUtils.screenWidth, ImageUtils.screenHeight);
         g.drawImage(midlet.I_Logo, ImageUtils.screenWidth/2,ImageUtils.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(255,255,255);
       g.drawString("LOADING.....", ImageUtils.screenWidth/2, ImageUtils.screenHeight-textOffset, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Stores s as stage, cancels the splash's repaint timer, drops its ad image and frees the
     * game's and menu's images.
     */
    public final void dumpPreMenuImages(int s)
    {
        stage = s;
        if(midlet.cpm.repaintTimer != null)
        {
            midlet.cpm.repaintTimer.cancel();
            // Nulled because a cancelled java.util.Timer cannot schedule again, so a later start
            // needs a new one.
            midlet.cpm.repaintTimer = null;
        }
        midlet.cpm.splashActive = true;
        midlet.cpm.adImage= null;
        System.out.println("DUMPED PREMENU IMAGES");
        midlet.cg.releaseImages();
        midlet.cm.unloadImages();

        // e.g. 44 on a 176-wide screen.
        barY=ImageUtils.screenWidth/4;
    }

    /**
     * Releases the images of the other screens, then loads and shows screen s:
     * 1 the splash, 2 the menu, 3 the game.
     */
    public final void loadScreen(int s)
    {
        // Frees both the game's and the menu's images first, so only the chosen screen's images
        // are loaded afterwards.
        dumpPreMenuImages(s);
        // For any s other than 1, 2 or 3, images are freed and no screen is shown.
        if(s == 1)
        {
            // Falls back to the in-house ad when no banner has loaded.
            midlet.cpm.adImage = (AdLoader.adImage != null) ? AdLoader.adImage : midlet.inHouseAd;
            // dumpPreMenuImages has just set splashActive; only the splash case clears it again.
            midlet.cpm.splashActive = false;
            midlet.Display_Canvas_PreMenu();
        }
        else if(s == 2)
        {
            midlet.cm.loadImages();
            midlet.Display_Canvas_Menu();
        }
        else if(s == 3)
        {
            midlet.cg.loadImages();
            midlet.Display_Canvas_Game();
        }
    }
}
