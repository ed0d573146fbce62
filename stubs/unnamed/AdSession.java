package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad network's full-screen ad session (outside code, not rebuilt here). It shows
 * no ad and hands control straight back to the MIDlet, as the real session does once its ad is
 * left: "start" builds and starts the app, "mid" resumes it, "end" ends the MIDlet.
 */
public final class AdSession {

    public AdSession(MIDlet midlet, Hashtable attributes) {
        String showAt = (String) attributes.get("showAt");
        if ("start".equals(showAt)) {
            ((MainApp) midlet).constructorMainApp();
            ((MainApp) midlet).startMainApp();
        } else if ("mid".equals(showAt)) {
            ((MainApp) midlet).resumeMainApp();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
