/*
 * Uploads a new avatar image as a multipart POST to the publish server and hands the outcome to
 * the screen that started it. execute wraps the activity in an AvatarUploadListener and queues the
 * request, which sends the file as the "image" part. parseAvatarResponse turns the reply into an
 * ApiResult and also writes the new full and small avatar URLs into the session user. The listener
 * treats code 200 as success and passes the full-size URL from ApiResult.data to a SignInActivity
 * or RegisterActivity; any other code shows the server's message.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.RegisterActivity;
import com.dorvelio.activitys.SignInActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUploadRequest extends ApiFormRequest {

    /**
     * The file sent as the "image" form part; getFileParams reads it when the body is built.
     */
    private File avatarFile;

    @Override
    public Object parseJson(JSONObject json) {
        return parseAvatarResponse(json);
    }

    public AvatarUploadRequest(ApiCallback<ApiResult> listener, File file) {
        super(SharedPrefs.ServerKeys.publishServer, 1, "user/avatar.htm", listener);
        avatarFile = file;
    }

    public static void execute(BaseActivity activity, File file) {
        AvatarUploadListener responseListener = new AvatarUploadListener(activity);
        AvatarUploadRequest request = new AvatarUploadRequest(responseListener, file);
        request.addToQueue();
    }

    /**
     * The session user is updated here, before the listener runs. A reply without "data" leaves
     * data null and the user untouched. A missing status, msg, avatar or avatar_s throws
     * JSONException, which replaces code and message with the jsonError values. Fields already set
     * keep their new values: if "avatar" is present but "avatar_s" is missing, the user's avatar
     * has changed but the result reports an error.
     */
    public ApiResult parseAvatarResponse(JSONObject source) {
        ApiResult value = new ApiResult();
        try {
            value.code = source.getInt("status");
            value.message = source.getString("msg");
            JSONObject data = source.optJSONObject("data");
            if (data != null) {
                User user = UserSession.getUser();
                user.setAvatar(data.getString("avatar"));
                user.setAvatarSmall(data.getString("avatar_s"));
                value.data = data.getString("avatar");
            }
        } catch (JSONException e) {
            value.code = ErrorCodes.jsonError.code;
            value.message = ErrorCodes.jsonError.getMessage();
        }
        return value;
    }

    @Override
    public Map<String, File> getFileParams() {
        Map<String, File> fileParams = new HashMap<String, File>();
        fileParams.put("image", avatarFile);
        return fileParams;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    public static class AvatarUploadListener extends ApiCallback<ApiResult> {

        /**
         * Held weakly so a pending upload does not keep a closed activity alive; once it is
         * collected, both callbacks do nothing.
         */
        private WeakReference<BaseActivity> activityRef;
        public AvatarUploadListener(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoading();
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
            }
        }

        @Override
        public void onResponse(ApiResult response) {
            handleResult(response);
        }

        public void handleResult(ApiResult result) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoading();
                // Only 200 counts as success; data then holds the full-size avatar URL string,
                // cast back below.
                if (result.code == 200) {
                    // The older RegisterActivity shows the avatar through loadAvatar.
                    if (activity instanceof SignInActivity) {
                        ((SignInActivity) activity).setAvatarUrl((String) result.data);
                    } else if (activity instanceof RegisterActivity) {
                        ((RegisterActivity) activity).loadAvatar((String) result.data);
                    }
                } else {
                    activity.showTipDialog(R.drawable.popover_error, result.message);
                }
            }
        }
    }
}
