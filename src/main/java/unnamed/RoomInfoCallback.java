package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Caches a fetched room user and shows their name if they are the current sub-stream endpoint.
 */
public class RoomInfoCallback implements ResultCallback {
    final LivePlayerActivity activity;
    final long userId;

    public RoomInfoCallback(final LivePlayerActivity activity, final long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onErr(Object o, String s) {
        handleError((Long) o, s);
    }

    @Override
    public void onSuc(Object o, ApiResult typedValue2) {
        handleSuccess((Long) o, typedValue2);
    }

    /**
     * Errors are ignored, so the user is neither cached nor shown.
     */
    public void handleError(Long userId, String errMsg) {
    }

    public void handleSuccess(Long userId, ApiResult response) {
        User user = (User) response.data;
        SimpleUser simpleUser = new SimpleUser();
        simpleUser.updateFrom(user);
        // The cache key is the constructor's userId, not the id passed to the callback.
        LivePlayerActivity.getRoomUsers(this.activity).put(this.userId, simpleUser);
        // The name is shown only when the endpoint id matches this user's uid string.
        if (TextUtils.equals(LivePlayerActivity.getSubEndpointId(this.activity), user.getUidString())) {
            LivePlayerActivity.getSubLiveName(this.activity).setText(simpleUser.getNickname());
            LivePlayerActivity.getSubLiveName(this.activity).setTag(simpleUser);
            LivePlayerActivity.getSubLiveName(this.activity).setVisibility(View.VISIBLE);
        }
    }
}
