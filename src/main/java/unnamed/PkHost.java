package unnamed;

/**
 * Activity hosting the PK game: told when the game reloads and when the bow is touched.
 */
public interface PkHost {
    /**
     * Called when the game reloads.
     */
    void onHostRefresh();

    /**
     * Called when the bow is touched.
     */
    void onHostTouch();
}
