package unnamed;

/**
 * Something holding native image memory that must be freed once its view is gone.
 */
public interface Releasable {
    /**
     * Frees the native image memory; call it once the view is gone.
     */
    void release();
}
