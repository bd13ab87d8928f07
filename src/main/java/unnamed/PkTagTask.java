package unnamed;

/**
 * Loads the first pair of a fixed PK (a campaign's aid and tag).
 */
public class PkTagTask {
    private final LoadStateCallback<ApiResult> callback;
    private final long aid;
    private final String tag;

    public PkTagTask(LoadStateCallback<ApiResult> callback, long aid, String tag) {
        this.callback = callback;
        this.aid = aid;
        this.tag = tag;
    }

    public void execute() {
        // Loading is cleared by PkRequest on either outcome.
        callback.setLoading(true);
        // A null tag is sent as "" rather than the "null" that param would write.
        new PkRequest("feed/pk/getpkpic.htm", ApiAction.GET_PK_PIC, callback)
                .param("aid", aid).param("tag", tag == null ? "" : tag).addToQueue();
    }
}
