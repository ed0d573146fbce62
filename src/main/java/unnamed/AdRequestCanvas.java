/*
 * Builds the ad request URL into the static oURLstr when constructed; the canvas itself paints
 * nothing. The query carries the device user agent from the microedition properties, the canvas
 * size and a fixed version string. It adds the app id as zoneid, plus optional locale, video,
 * category, extra parameter, MIDlet name and SMS centre values. Each construction overwrites the
 * static midlet, appId and oURLstr.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that builds the ad request URL from the device properties and the
 * given attributes.
 */
public final class AdRequestCanvas extends Canvas {

    private int cH;
    private int cW;
    private Hashtable adParams = new Hashtable();
    public static String oURLstr = "";
    public static MIDlet midlet;
    public static String appId = "";

    /**
     * Constructs the request url based on provided parameters.
     */
    public AdRequestCanvas(MIDlet midlet, Hashtable attributes) {
        AdRequestCanvas.midlet = midlet;
        adParams = attributes;
        // Size of this canvas at construction time, sent as sw and sh.
        cW = this.getWidth();
        cH = this.getHeight();
        String profiles = System.getProperty("microedition.profiles");
        String configuration = System.getProperty("microedition.configuration");
        String platform = System.getProperty("microedition.platform");
        String ua = "";
        // String concatenation turns any missing property into the text "null" inside ua.
        ua += platform + " Profile/" + profiles + " Configuration/"
                + configuration;
        oURLstr = "http://a.vserv.mobi/delivery/adapi.php?ua="
                + urlEncode(ua) + "&sw=" + cW + "&sh=" + cH + "&a=1&app=1";
        oURLstr += "&vr=" + urlEncode("0.1.2");

        if (attributes.containsKey("appId")) {
            oURLstr += "&zoneid="
                    + urlEncode(adParams.get("appId").toString().trim());
            appId = adParams.get("appId").toString().trim();
        }

        if (attributes.containsKey("categoryId")) {
            oURLstr += "&zc="
                    + urlEncode(adParams.get("categoryId").toString()
                            .trim());
        }
        if (System.getProperty("microedition.locale") != null)
            oURLstr += "&lc="
                    + urlEncode(System.getProperty("microedition.locale"));

        // vs3 is 1 when the encodings list mentions video/3gpp and 0 when it does not; it is left
        // out entirely when the property is absent.
        if (System.getProperty("video.encodings") != null) {
            if (System.getProperty("video.encodings").indexOf("video/3gpp") != -1) {
                oURLstr += "&vs3=1";
            } else {
                oURLstr += "&vs3=0";
            }
        }

        // adParams is the caller's table, so this put also changes that table, and a vservParam
        // application property replaces any vservParam passed in.
        if (midlet.getAppProperty("vservParam") != null) {
            adParams.put("vservParam", midlet.getAppProperty("vservParam")
                    .toString().trim());
        }

        // Appended after "&" with no key of its own; since urlEncode leaves '=' and '&' alone, a
        // value such as "k=v&m=n" adds two query pairs.
        if (adParams.containsKey("vservParam")) {
            oURLstr += "&"
                    + urlEncode(adParams.get("vservParam").toString()
                            .trim());
        }
        if (adParams.containsKey("vservJarParam")) {
            oURLstr += "&"
                    + urlEncode(adParams.get("vservJarParam")
                            .toString().trim());
        }

        if (midlet.getAppProperty("MIDlet-Name") != null) {
            oURLstr += "&mn=" + urlEncode(midlet.getAppProperty("MIDlet-Name"));
        }

        if (System.getProperty("wireless.messaging.sms.smsc") != null) {
            oURLstr += "&smsc="
                    + urlEncode(System.getProperty("wireless.messaging.sms.smsc"));
        }
    }

    public final void paint(Graphics g) {
    }

   
    /**
     * Percent-escapes only ':', '/', '<', '>', space and '-'; every other character, including
     * '&', '=' and '%', is copied as is, so "a b/c" becomes "a%20b%2Fc". A null argument returns
     * null, which the caller's concatenation writes as "null".
     */
    private static String urlEncode(String s) {

        if (s == null)
            return null;
        StringBuffer enc = new StringBuffer();
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            switch (c) {
                case ':':
                    enc.append("%3A");
                    break;
                case '/':
                    enc.append("%2F");
                    break;
                case '<':
                    enc.append("%3C");
                    break;
                case '>':
                    enc.append("%3E");
                    break;
                case ' ':
                    enc.append("%20");
                    break;
                case '-':
                    enc.append("%2D");
                    break;
                default:
                    enc.append(c);
                    break;
            }
        }
        return enc.toString();
    }

}
