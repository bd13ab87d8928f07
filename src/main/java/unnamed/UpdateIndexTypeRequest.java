/*
 * Sends a room's new index type to the server and shows the outcome on screen. updateIndexType
 * queues the request with an UpdateIndexTypeCallback that keeps no caller; on any reply it looks
 * up the current activity and shows a message only when that activity is a LivePlayerActivity that
 * is not finishing. parseResponse uses optInt and optString, so it never throws; a missing status
 * reads as 0 and is shown as a failure.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.LivePlayerActivity;

import java.util.Map;

import org.json.JSONObject;

public class UpdateIndexTypeRequest extends ApiRequest {
    private long roomId;
    private int indexType;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    public UpdateIndexTypeRequest(ApiCallback<ApiResult> apiResponseListener,
                                  long rid, int indexType) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "app/user/update_index_type.htm", apiResponseListener);
        this.roomId = rid;
        this.indexType = indexType;
    }

    public static void updateIndexType(long rid, int indexType) {
        UpdateIndexTypeCallback callback = new UpdateIndexTypeCallback();
        new UpdateIndexTypeRequest(callback, rid, indexType).addToQueue();
    }

    /**
     * A missing msg makes optString return its default, which is then what a failure shows.
     */
    public ApiResult parseResponse(JSONObject responseJson) {
        ApiResult result = new ApiResult();
        result.code = responseJson.optInt("status");
        result.message = responseJson.optString("msg");
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("rid", String.valueOf(this.roomId));
        params.put("index_type", String.valueOf(indexType));
        return params;
    }

    static class UpdateIndexTypeCallback extends ApiCallback<ApiResult> {

        /**
         * Private, so only updateIndexType in the outer class creates it.
         */
        private UpdateIndexTypeCallback() {}

        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is shown only on a live player screen still running; on any other screen
            // it is dropped.
            BaseActivity baseActivity = ActivityTracker.getCurrentActivity();
            if (baseActivity != null && !baseActivity.isFinishing() && baseActivity instanceof LivePlayerActivity) {
                baseActivity.showErrMsg(R.string.network_err);
            }
        }

        @Override
        public void onResponse(ApiResult result) {
            deliver(result);
        }

        public void deliver(ApiResult result) {
            BaseActivity baseActivity = ActivityTracker.getCurrentActivity();
            // Same screen check as the error path, so a reply arriving after the user left the
            // player is dropped.
            if (baseActivity == null || baseActivity.isFinishing() || !(baseActivity instanceof LivePlayerActivity)) {
                return;
            }
            if (result.code == 200) {
                // Success uses showErrMsg too, since that method just displays the message.
                baseActivity.showErrMsg(R.string.suc_arrange);
            } else {
                baseActivity.showErrMsg(result.message);
            }
        }
    }


}
