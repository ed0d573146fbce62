package lib;

import java.util.TimerTask;

public final class AdRefreshTask extends TimerTask {

    private int ticks = 0;
    private AdLoader loader;
    /**
     * With AdLoader's 100 ms period, 120 ticks means a new ad every 12 s.
     */
    private int refreshTicks = 120;

    AdRefreshTask(AdLoader loader) {
        this.loader = loader;
    }

    /**
     * The counter resets before the request, so a slow requestAd does not cause repeated requests.
     */
    public final void run() {
        this.ticks++;
        if (this.ticks >= refreshTicks) {
            ticks = 0;
            loader.requestAd();
        }
    }

}
