package unnamed;

/**
 * Reports progress as value of max and a percent.
 */
public interface ProgressListener {
    /**
     * Called when progress changes.
     */
    public void onProgress(long value, long max, int percent);
}
