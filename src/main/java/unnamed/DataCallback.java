package unnamed;

/**
 * Receives the LiveChatItem chosen or loaded.
 */
public interface DataCallback {
    public void onData(LiveChatItem item);
}
