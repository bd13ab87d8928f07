/*
 * Response handler on the player screen: success marks the live author as followed and announces
 * it once to the room, while an error makes the passed view visible again.
 */
package unnamed;


import com.android.volley.VolleyError;
import android.view.View;

import com.dorvelio.activitys.LivePlayerActivity;

public class LiveInfoResponseListener extends ApiCallback {
    final LivePlayerActivity activity;
    final View view;

    public LiveInfoResponseListener(LivePlayerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onResponse(Object obj) {
        handleLiveInfo((ApiResult) obj);
    }

    @Override
    public void onErrorResponse(VolleyError requestError) {
        this.view.setVisibility(View.VISIBLE);
    }

    public void handleLiveInfo(ApiResult result) {
        // Sets bit 1 of the author's relation flags, keeping the other bits; a relation of 2
        // becomes 3.
        LivePlayerActivity.getLiveInfo(this.activity).author.setRelation(LivePlayerActivity.getLiveInfo(this.activity).author.getRelation() | 1);
        // The follow button's tag is a sent-once flag, so only the first success sends the follow
        // message.
        if (LivePlayerActivity.getFollowButton(this.activity).getTag() == null) {
            LivePlayerActivity.getFollowButton(this.activity).setTag(Boolean.TRUE);
            LivePlayerActivity.invokeSendCustomBytes(this.activity, LiveMessageCodec.buildFollowMessage());
        }
    }
}
