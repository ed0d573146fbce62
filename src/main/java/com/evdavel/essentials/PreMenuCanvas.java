/*
 * Shows the splash: a grey screen with the logo, then the image in adImage once SplashRepaintTask
 * sets splashDone. Nothing is drawn while splashActive is true, its starting value. After the
 * splash ends, releasing fire or a touch leaves for the memory cleaner with id 2 and records in
 * Midlet.TouchPad which input was used.
 */
package com.evdavel.essentials;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtils;

public final class PreMenuCanvas extends Canvas {

    private Midlet midlet;
    public int frameDelay = 50;
    public Timer repaintTimer;
    public boolean splashDone = false;
    public boolean splashActive = true;
    public Image adImage;

    protected final void sizeChanged(int w, int h) {
        // ImageUtils compares the new size with the recorded one; keyReleased acts only while
        // notBlocked is true.
        ImageUtils.updateBlocked(ImageUtils.screenWidth, ImageUtils.screenHeight, w, h);
    }

    public PreMenuCanvas(Midlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        // This full-screen size is what setupAdLayout and the image scaling in Midlet read.
        ImageUtils.screenWidth = getWidth();
        ImageUtils.screenHeight = getHeight();
    }

    protected final void paint(Graphics g) {
        if (!splashActive) {

            g.setColor(116, 115, 110);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (!splashDone) {
                g.drawImage(midlet.I_Logo, (ImageUtils.screenWidth / 2), (ImageUtils.screenHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(116, 115, 110);
            } else {
                //draw the image at center
              g.drawImage(adImage, (ImageUtils.screenWidth / 2), (ImageUtils.screenHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    protected final void keyReleased(int keyCode) {
        if (ImageUtils.notBlocked) {
            switch (keyCode) {
                case -7:
                    break;
                case -5:
                    //fire
                    if (splashDone) {
                        // Fire leaves the splash in key mode, and a touch release leaves it in
                        // touch mode. Both go only after the splash ends, and on release, so the
                        // menu, which acts on release, does not take the same key.
                        Midlet.TouchPad = false;
                        midlet.Display_Canvas_MemoryCleaner(2);
                    }
                    break;
                case -4:
                    break;
                case -3:
                    break;
                case -2:
                    break;
                case -1:
                    break;
                default:
                    break;
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
    }

    /**
     * Only a release leaves the splash, and only after splashDone; touches before that are
     * ignored.
     */
    protected final void pointerReleased(int x, int y) {
        //Touch Pad Active
        if (splashDone) {
            Midlet.TouchPad = true;
            midlet.Display_Canvas_MemoryCleaner(2);
        }
    }

    protected final void hideNotify() {
        super.hideNotify();

    }
}
