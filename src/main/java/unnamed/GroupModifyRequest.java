/*
 * Posts a group's id, name and intro to "group/modify.htm" as a form request, adding an "avatar"
 * file part when a file is given. start wires a GroupModifyCallback that holds a strong reference
 * to the caller's ResultCallback<String>. The callback reports "success" with the ApiResult, or
 * "error" with a message. Only status and msg are parsed, so the ApiResult carries no data.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.bean.GroupBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupModifyRequest extends ApiFormRequest {
    private final GroupBean group;
    private final File avatarFile;

    public GroupModifyRequest(ApiCallback<ApiResult> listener, GroupBean group, File avatarFile) {
        super(SharedPrefs.ServerKeys.apiServer, 1, "group/modify.htm", listener);
        this.group = group;
        this.avatarFile = avatarFile;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    public ApiResult parseResponse(JSONObject json) {
        ApiResult response = new ApiResult();
        response.code = json.optInt("status");
        response.message = json.optString("msg");
        return response;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("id", String.valueOf(group.getGroupId()));
        // A name is sent only for groups of type 1; every other type sends an empty string for it.
        params.put("name", group.getType() == 1 ? group.getName() : "");
        params.put("intro", group.getIntro());
        return params;
    }

    @Override
    public Map<String, File> getFileParams() {
        // Returns null, not an empty map, when no avatar file was given.
        Map<String, File> fileParams = avatarFile == null ? null : new HashMap<String, File>();
        if (avatarFile != null)
            fileParams.put("avatar", avatarFile);
        return fileParams;
    }

    public static void start(ResultCallback<String> listener, GroupBean group, File avatarFile) {
        GroupModifyCallback callback = new GroupModifyCallback();
        // Must come before queuing, since both callback paths call listener without a null check.
        callback.setListener(listener);
        GroupModifyRequest request = new GroupModifyRequest(callback, group, avatarFile);
        request.addToQueue();
    }

    static class GroupModifyCallback extends ApiCallback {
        /**
         * A strong reference, so the listener stays reachable until the request finishes.
         */
        private ResultCallback<String> listener;

        private GroupModifyCallback() {
        }

        @Override
        public void onResponse(Object o) {
            deliver((ApiResult) o);
        }

        public void setListener(ResultCallback<String> listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Passes the VolleyError's own message, which Throwable allows to be null.
            listener.onErr("error", error.getMessage());
        }

        public void deliver(ApiResult response) {
            if (response.code == 200) {
                listener.onSuc("success", response);
            } else {
                listener.onErr("error", response.message);
            }
        }
    }
}
