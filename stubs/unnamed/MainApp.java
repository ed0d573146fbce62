package unnamed;

/**
 * Stand-in for the ad network's callback interface (outside code, not rebuilt here): the MIDlet
 * that AdSession hands control back to.
 */
public interface MainApp {

    /** Builds the application; called once, before the start ad is left. */
    void constructorMainApp();

    /** Shows the first screen; called after the start ad. */
    void startMainApp();

    /** Returns to the screen that was shown before the mid ad. */
    void resumeMainApp();
}
