/*
 * Checks that the game's sound player obeys the sound-effect and vibration toggles. Before the
 * test, the game is started and the emulator device is wrapped so that each vibrate duration is
 * recorded, while a listener on the select sound records its player events. The test makes the
 * same calls with both toggles off and then on, checking the events, the music state and the
 * vibrations each time, and finally stops the music.
 */
package unnamed;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import static com.evdavel.essentials.Phone.*;
import static org.junit.Assert.*;

public class SoundTest {

    /**
     * Copy-on-write lists, because device and player callbacks may add to them from other threads
     * while the test thread reads them.
     */
    private static final List<Integer> vibrations = new CopyOnWriteArrayList<Integer>();
    private static final List<String> events = new CopyOnWriteArrayList<String>();
    private static SoundPlayer sound;

    @BeforeClass
    public static void startGame() throws Exception {
        start(0);
        sound = midlet.sound;
        Device device = DeviceFactory.getDevice();
        // Every call is forwarded to the original device, and vibrate is only noted first, so the
        // emulator behaves as before.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class<?>[] {Device.class}, (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) {
                        vibrations.add((Integer) args[0]);
                    }
                    return method.invoke(device, args);
                }));
    }

    private static void toggles(boolean on) throws Exception {
        set(ToggleState.class, "sfxEnabled", on);
        set(ToggleState.class, "vibrationEnabled", on);
    }

    @Test
    public void soundAndVibrationFollowTheToggles() throws Exception {
        Player select = (Player) get(sound, "selectSound");
        select.addPlayerListener((player, event, data) -> events.add(event));
        Player music = (Player) get(sound, "musicPlayer");

        toggles(false);
        sound.playSound(1);
        sound.playSound(2);
        sound.vibrate(20);
        // With the toggles off there is nothing to wait for, so this pause gives any sound that
        // starts anyway time to report its events.
        Thread.sleep(500);
        assertEquals("[]", events.toString());
        assertNotEquals(Player.STARTED, music.getState());
        assertEquals("[]", vibrations.toString());

        toggles(true);
        sound.playSound(1);
        sound.playSound(2);
        sound.vibrate(20);
        waitFor("the select sound played to its end", () -> events.contains("endOfMedia"));
        assertEquals(Player.STARTED, music.getState());
        assertEquals("[20]", vibrations.toString());

        sound.stopMusic(2);
        assertNotEquals(Player.STARTED, music.getState());
    }
}
