package unnamed;

/**
 * A unit of background work run by InteractorExecutor on its pool thread.
 */
public interface Interactor {
    /**
     * Called on the pool thread, so it must not touch views directly.
     */
    void run();
}
