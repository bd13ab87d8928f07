/*
 * Sends a POST report for one live id and reads back only a status code and a message. The outcome
 * appears as a message on the current activity, but only when that activity is a
 * LivePlayerActivity that is not finishing. reportLive builds the listener and queues the request.
 * parseJson turns the reply into the ApiResult that onResponse passes to deliverResult.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.LivePlayerActivity;

import java.util.Map;

import org.json.JSONObject;

public class LiveReportRequest extends ApiRequest {
    static class LiveReportListener extends ApiCallback {
        private LiveReportListener(){}

        public void deliverResult(ApiResult result){
            BaseActivity activity = ActivityTracker.getCurrentActivity();
            // The activity is looked up when the reply arrives, not held from the start. If the
            // user has left the player or it is finishing, no message is shown.
            if(activity!=null && !activity.isFinishing() && activity instanceof LivePlayerActivity){
                if(result.code == 200){
                    activity.showErrMsg(R.string.suc_report);
                }else{
                    activity.showErrMsg(result.message);
                }
            }
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult)response);
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            BaseActivity activity = ActivityTracker.getCurrentActivity();
            if(activity!=null && !activity.isFinishing() && activity instanceof LivePlayerActivity){
                activity.showErrMsg(R.string.network_err);
            }
        }
    }

    private long liveId;
    @Override
    public Object parseJson(JSONObject response) {
        return parseReportResult(response);
    }

    public LiveReportRequest(ApiCallback<ApiResult> listener, long liveId){
        super(SharedPrefs.ServerKeys.api2Server, 1, "app/lss/report_live.htm", listener);
        this.liveId = liveId;
    }

    public ApiResult parseReportResult(JSONObject response) {
        ApiResult result = new ApiResult();
        // optInt yields 0 when status is missing. A reply without a status therefore takes the
        // failure branch and shows whatever msg holds, instead of throwing.
        result.code = response.optInt("status");
        result.message = response.optString("msg");
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("rid", String.valueOf(liveId));
        return params;
    }

    public static void reportLive(long liveId){
        LiveReportListener listener = new LiveReportListener();
        new LiveReportRequest(listener, liveId).addToQueue();
    }
}
