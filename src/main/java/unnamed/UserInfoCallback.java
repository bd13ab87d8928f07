/*
 * Fetch result for a co-host whose profile was not cached: on success it converts the returned
 * User to a SimpleUser, caches it, shows the nickname on the sub-live name label and tags the
 * close button with the user; failures are ignored.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.LiveStreamingActivity;

class UserInfoCallback implements ResultCallback {
    final ViewListCompleteCallback outer;
    final long userId;

    UserInfoCallback(ViewListCompleteCallback outer, long id) {
        this.outer = outer;
        this.userId = id;
    }

    @Override
    public void onErr(Object obj, String str) {
        onLoadFailed((Long) obj, str);
    }

    @Override
    public void onSuc(Object obj, ApiResult v2) {
        onUserInfoLoaded((Long) obj, v2);
    }

    public void onLoadFailed(Long uid, String error) {
    }

    public void onUserInfoLoaded(Long uid, ApiResult v2) {
        User _cur = (User) v2.data;
        SimpleUser user = new SimpleUser();
        user.updateFrom(_cur);
        // Caches under the id given at construction, not the uid delivered with the reply.
        LiveStreamingActivity.getUserCacheMap(this.outer.activity).put(this.userId, user);
        LiveStreamingActivity.getSubLiveName(this.outer.activity).setText(user.getNickname());
        LiveStreamingActivity.getSubLiveClose(this.outer.activity).setTag(user);
        LiveStreamingActivity.getSubLiveName(this.outer.activity).setVisibility(View.VISIBLE);
    }
}
