/*
 * Starts an ad session for one app id and keeps the latest image ad in the static adImage, which
 * AdCanvas paints. The constructor builds the request attributes and runs AdRequestCanvas for the
 * request fields its constructor sets. It then starts a first AdResponse with this loader as its
 * listener. A Timer runs AdRefreshTask every 100 ms, and after 120 ticks that task calls
 * requestAd, which starts a fresh AdResponse. openLink always uses the response that was started
 * last.
 */
package lib;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdListener;
import unnamed.AdRequestCanvas;
import unnamed.AdResponse;

/**
 * Managed in between session between the <code>AdCanvas</code> and
 * <code>AdResponse</code> Requests for both images and text.
 */
public final class AdLoader implements AdListener {

    private Timer refreshTimer;
    private MIDlet midlet;
    private AdResponse adResponse;

    private String appId = "YOUR_APP_ID";
    public static Image adImage;

    public AdLoader(MIDlet midlet, String appId) {
        this.midlet = midlet;
        this.appId = appId;

        Hashtable adAtt = new Hashtable();
        adAtt.put("appId", this.appId);

        new AdRequestCanvas(midlet, adAtt);

        adResponse = new AdResponse(this);
        adResponse.startLoading();

        
        if(refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new AdRefreshTask(this), 100, 100);
        }
        
        System.out.println("Sucessfully Inialized");
    }

    public final void onAdFound(Object data) {
        System.out.println("Ad Found");
        if (((AdResponse) data).getContentType().equals("image")) {
            // Static, so it is shared by every AdLoader and read by AdCanvas.paint on its next
            // repaint; a text ad leaves the last image in place.
            adImage = (Image) ((AdResponse) data).getContent();
            System.out.println("adImg :" + adImage);
        } else if (((AdResponse) data).getContentType().equals("text")) {
            ((AdResponse) data).getContent();
        }
    }

    public final void onAdNotFound() {
        System.out.println("Ad Not Found");
    }

    public final void requestAd() {
        System.out.println("Ad Requested");
        adResponse = new AdResponse(this);
        adResponse.startLoading();
    }

    public final void openLink(String link) {
        if (adResponse.hasContent) {
            adResponse.openLink();
        } else {
            try {
                midlet.platformRequest(link);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
