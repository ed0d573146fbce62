/*
 * Repaints the splash on every tick and sets splashDone after about two seconds of ticks.
 */
package com.evdavel.essentials;

import java.util.TimerTask;

final class SplashRepaintTask extends TimerTask {

    private int elapsedTicks = 0;
    private int delayTicks = 2;
    private PreMenuCanvas owner;

    SplashRepaintTask(PreMenuCanvas owner) {
        this.owner = owner;
        // With frameDelay 50 this gives 40 ticks, so splashDone is set on the 41st run.
        delayTicks = 2000 / this.owner.frameDelay;
    }

    public final void run() {
        if (elapsedTicks < delayTicks) {
            elapsedTicks++;
        } else {
            this.owner.splashDone = true;
        }
        
        this.owner.repaint();
        this.owner.serviceRepaints();
    }
}
