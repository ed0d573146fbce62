package lib;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AdSession;

/**
 * Hosts AdSession based programmed ad management interface.
 */
public final class AdManager {

    private MIDlet midlet;
    private String zoneId = "YOUR_ZONE_ID";

    /**
     * Configures the AdManager and shows the start ad. Zone Id must be provided.
     */
    public AdManager(MIDlet midlet, String zoneId) {
        // The zone id given here replaces the placeholder default and is reused by showMidAd and
        // showEndAd.
        this.midlet = midlet;
        this.zoneId = zoneId;
        // Each ad request is described by a table of string attributes. Numeric and boolean values
        // are passed as text.
        Hashtable adAtt = new Hashtable();
        adAtt.put("zoneId", this.zoneId);
        adAtt.put("showAt", "start");
        adAtt.put("viewMandatory", "false");
        adAtt.put("proceedTime", "30");
        // The session is built and then dropped. Whatever it shows or sends is driven by AdSession
        // itself.
        new AdSession(midlet, adAtt);
        System.out.println("iniatalized sucessfully");
    }

    /**
     * Wrapper to set the another <code>Displayable</code>
     */
    public final void showDisplayable(Displayable displayable) {
        // Switches the display shown by this MIDlet, for example back to the game after an ad.
        Display.getDisplay(midlet).setCurrent(displayable);
    }

    /**
     * Shows ad at mid point if provided.
     */
    public final void showMidAd() {
        // Mid-game ads use a 15 second proceed time, half the 30 used by the start and end ads.
        Hashtable adAtt = new Hashtable();
        adAtt.put("zoneId", zoneId);
        adAtt.put("showAt", "mid");
        adAtt.put("viewMandatory", "false");
        adAtt.put("proceedTime", "15");
        new AdSession(midlet, adAtt);
    }

    /**
     * Shows ad at end point if provided.
     */
    public final void showEndAd() {
        // Same attributes as the start ad except "showAt", which is "end".
        Hashtable adAtt = new Hashtable();
        adAtt.put("zoneId", zoneId);
        adAtt.put("showAt", "end");
        adAtt.put("viewMandatory", "false");
        adAtt.put("proceedTime", "30");
        new AdSession(midlet, adAtt);

    }
}
