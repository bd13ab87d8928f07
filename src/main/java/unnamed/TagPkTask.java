package unnamed;

/**
 * Loads the first pair of the open PK game for a tag (empty = any tag).
 */
public class TagPkTask {
    private final LoadStateCallback<ApiResult> callback;
    private final String tag;

    public TagPkTask(LoadStateCallback<ApiResult> callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }

    public void execute() {
        callback.setLoading(true);
        // A null tag is sent as an empty string, which asks for any tag.
        new PkRequest("feed/choose/showpics.htm", ApiAction.CHOOSE_SHOW_PICS, callback)
                .param("tag", tag == null ? "" : tag).addToQueue();
    }
}
