package unnamed;

/**
 * Receives the MenuItem chosen or loaded.
 */
public interface DataCallback {
    public void onData(MenuItem item);
}
