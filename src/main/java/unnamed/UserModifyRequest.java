/*
 * Saves profile edits by posting nickname, gender and, when they are non-empty, avatar and intro
 * to "user/modifyuser.htm" on publishServer. The reply carries only status and msg. parseResponse
 * sets data to the same User object that was sent, so on status 200 the callback saves that local
 * object through UserSession.saveUser and opens RecommendUsersActivity. Failures show a tip
 * dialog.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.activitys.RecommendUsersActivity;
import com.dorvelio.activitys.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModifyRequest extends ApiRequest {
    private User user;

    public UserModifyRequest(ApiCallback<ApiResult> listener, User user) {
        super(SharedPrefs.ServerKeys.publishServer, "user/modifyuser.htm", listener);
        this.user = user;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    public ApiResult parseResponse(JSONObject json) {
        ApiResult response = new ApiResult();
        try {
            response.code = json.getInt("status");
            response.message = json.getString("msg");
            // Set for every status, not only 200, once status and msg have both been read; a
            // JSONException before this line leaves data null.
            response.data = user;
        } catch (JSONException e) {
            response.code = ErrorCodes.jsonError.code;
            response.message = ErrorCodes.jsonError.getMessage();
        }
        return response;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // Nickname and gender are always put into the map; an empty avatar or intro is left out of
        // the request rather than sent blank.
        params.put("nickname", user.getNickname());
        params.put("gender", String.valueOf(user.getGender()));
        if (!TextUtils.isEmpty(user.getAvatar()))
            params.put("avatar", user.getAvatar());
        if (!TextUtils.isEmpty(user.getIntro())){
            params.put("intro", user.getIntro());
        }
        return params;
    }

    public static void start(BaseActivity activity, User user) {
        UserModifyCallback listener = new UserModifyCallback(activity);
        UserModifyRequest request = new UserModifyRequest(listener, user);
        request.addToQueue();
    }

    public static class UserModifyCallback extends ApiCallback {
        private WeakReference<BaseActivity> activityRef;

        @Override
        public void onResponse(Object o) {
            deliver((ApiResult) o);
        }

        public UserModifyCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoading();
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
            }
        }

        public void deliver(ApiResult response) {
            BaseActivity activity = activityRef.get();
            // deliver also skips an activity that is finishing; the error path checks only whether
            // the activity is still reachable.
            if (activity != null && !activity.isFinishing()) {
                activity.dismissLoading();
                if (response.code == 200) {
                    // What is saved is the User built on the client, not anything read from the
                    // server's reply.
                    UserSession.saveUser((User) response.data);
                    Intent intent = new Intent(activity, RecommendUsersActivity.class);
                    activity.startActivity(intent);
                } else {
                    activity.showTipDialog(R.drawable.popover_error, response.message);
                }
            }
        }
    }
}
