package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;

/**
 * Shows the live end dialog once the end-of-stream result arrives, with or without data.
 */
public class LiveStreamingCallback implements ResultCallback {

    final LiveStreamingActivity activity;

    public LiveStreamingCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErr(Object context, String msg) {
        // The context object must be a Long; any other type throws on the cast.
        handleError((Long) context, msg);
    }

    @Override
    public void onSuc(Object context, ApiResult result) {
        handleResult((Long) context, result);
    }

    public void handleError(Long context, String msg) {
        // On error the room coin count is shown and the second figure is zero.
        LiveStreamingActivity.showLiveEndDialogOf(activity, LiveStreamingActivity.getRoomCoins(activity), 0);
    }

    public void handleResult(Long context, ApiResult result) {
        LongRange range = (LongRange) result.data;
        // The range end goes first and the start second; both are narrowed from long to int.
        LiveStreamingActivity.showLiveEndDialogOf(activity, (int) range.end, (int) range.start);
    }

}
