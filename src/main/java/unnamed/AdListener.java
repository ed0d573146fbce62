package unnamed;

/**
 * AdListener interface.
 */
public interface AdListener {
    /**
     * The method that is called when an ad is found.
     */

    public void onAdFound(Object obj);

    /**
     * This method is called when an ad is not found.
     */
    public void onAdNotFound();
}
