/*
 * Exits from the menu: two -4 releases move to button 2, and fire ends the MIDlet, which
 * MicroEmulator shows by making its Launcher the current MIDlet.
 */
package com.evdavel.essentials;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import static com.evdavel.essentials.Phone.*;
import static org.junit.Assert.*;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        start(0);
        midlet.Display_Canvas_MemoryCleaner(2);
        showing(midlet.cm);
        midlet.cm.keyReleased(-4);
        midlet.cm.keyReleased(-4);
        midlet.cm.keyReleased(-5);
        waitFor("the MIDlet has ended", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
