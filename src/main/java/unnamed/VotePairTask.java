package unnamed;

/**
 * Open game: likes the picked picture and gets the next pair in the same answer.
 */
public class VotePairTask {
    private final LoadStateCallback<ApiResult> callback;
    private final long aid;
    private final long fid;

    public VotePairTask(LoadStateCallback<ApiResult> callback, long aid, long fid) {
        this.callback = callback;
        this.aid = aid;
        this.fid = fid;
    }

    public void execute() {
        // The action is CHOOSE_SHOW_PICS, the same as fetching a pair, since the reply carries the
        // next pair.
        callback.setLoading(true);
        new PkRequest("feed/choose/addlike.htm", ApiAction.CHOOSE_SHOW_PICS, callback)
                .param("aid", aid).param("fid", fid).addToQueue();
    }
}
