package unnamed;

/**
 * Fixed PK: votes for the picked picture and gets the next pair in the same answer.
 */
public class PkPairTask {
    private final LoadStateCallback<ApiResult> callback;
    private final long aid;
    private final long fid;

    public PkPairTask(LoadStateCallback<ApiResult> callback, long aid, long fid) {
        this.callback = callback;
        this.aid = aid;
        this.fid = fid;
    }

    public void execute() {
        // Loading is set before the request is queued. PkRequest clears it on both success and
        // error.
        callback.setLoading(true);
        // Uses the same action as PkTagTask, so the next pair is parsed in the same way.
        new PkRequest("feed/pk/pkpic.htm", ApiAction.GET_PK_PIC, callback)
                .param("aid", aid).param("fid", fid).addToQueue();
    }
}
