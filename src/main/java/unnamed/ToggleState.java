package unnamed;

/**
 * Stores the current state of the sfx and music toggles.
 * This class is used to enable or disable music or
 * sound playback.
 */
public final class ToggleState {

    /**
     * True if music should be played, false otherwise.
     */
    public static boolean musicEnabled = true;

    /**
     * True if sfx should be played, false otherwise.
     */
    private static boolean sfxEnabled = true;

    /**
     * True if the phone should vibrate, false otherwise.
     */
    private static boolean vibrationEnabled = true;

    /**
     * Determines if music should be played.
     */
    public static synchronized boolean isMusicEnabled() {
        // musicEnabled is also public, so it can be read or written without this lock.
        return musicEnabled;
    }

    /**
     * Determines if SFX should be played.
     */
    public static synchronized boolean isSfxEnabled() {
        return sfxEnabled;
    }

    /**
     * Determines if the phone should vibrate.
     */
    public static synchronized boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * Toggles the state of the music.
     */
    public static synchronized void toggleMusic() {
        // The read and the write happen under the class lock, so two concurrent toggles never lose
        // a change.
        musicEnabled = !musicEnabled;
    }

}
