/*
 * Completes a view-list request on the streaming screen: when at least one view is reported, the
 * first identifier's video goes to the small window, the wait view is hidden and the close button
 * shown, with the nickname taken from the user cache or fetched through UserInfoCallback.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVView;

public class ViewListCompleteCallback extends AVEndpoint.RequestViewListCompleteCallback {
    final LiveStreamingActivity activity;

    public ViewListCompleteCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void OnComplete(String[] strArr, AVView[] aVViewArr, int i, int i2) {
        Logger.d("live_stream", "RequestViewListCompleteCallback.OnComplete=" + i + ":" + i2);
        if (i >= 1) {
            LiveStreamingActivity.getVideoRenderer(this.activity).updateSmallVideo(false, true, strArr[0]);
            LiveStreamingActivity.hideSubLiveWaitOf(this.activity);
            // The identifier is parsed as a numeric uid; a non-numeric string throws
            // NumberFormatException.
            long id = Long.valueOf(strArr[0]);
            SimpleUser _cur = LiveStreamingActivity.getCachedUser(this.activity, Long.valueOf(strArr[0]).longValue());
            LiveStreamingActivity.getSubLiveClose(this.activity).setVisibility(View.VISIBLE);
            if (_cur != null) {
                LiveStreamingActivity.getSubLiveName(this.activity).setText(_cur.getNickname());
                LiveStreamingActivity.getSubLiveClose(this.activity).setTag(_cur);
                LiveStreamingActivity.getSubLiveName(this.activity).setVisibility(View.VISIBLE);
                return;
            }
            // On a cache miss the name label stays hidden until the fetch returns.
            GetUserRequest.send(new UserInfoCallback(this, id), id);
        }
    }
}
