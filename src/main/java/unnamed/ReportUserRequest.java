/*
 * Reports a user, with free-text content, by POST and shows the result in a tip dialog on the
 * current activity. reportUser builds the listener and queues the request. parseReportResult reads
 * status and msg with opt getters, so a reply missing them yields status 0 and is shown as a
 * failure.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.util.Map;

import org.json.JSONObject;

public class ReportUserRequest extends ApiRequest {
    static class ReportUserListener extends ApiCallback {
        /**
         * The constructor is private, so other classes in the package cannot create this listener;
         * reportUser does.
         */
        private ReportUserListener(){}

        public void deliverResult(ApiResult result){
            BaseActivity activity = ActivityTracker.getCurrentActivity();
            // The activity is looked up at delivery time. A reply arriving after navigation shows
            // on the new screen, unless that screen is finishing.
            if(activity!=null && !activity.isFinishing()){
                if(result.code == 200){
                    activity.showTipDialog(0, R.string.suc_report);
                }else{
                    activity.showTipDialog(R.drawable.popover_error, result.message);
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
            if(activity!=null && !activity.isFinishing()){
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
            }
        }
    }

    private long reportedUid;
    private String content;
    @Override
    public Object parseJson(JSONObject response) {
        return parseReportResult(response);
    }

    public ReportUserRequest(ApiCallback<ApiResult> listener, long reportedUid, String content){
        super(SharedPrefs.ServerKeys.apiServer, 1, "setting/reportuser.htm", listener);
        this.reportedUid = reportedUid;
        this.content = content;
    }

    public ApiResult parseReportResult(JSONObject response) {
        ApiResult result = new ApiResult();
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
        params.put("to_uid", String.valueOf(reportedUid));
        // to_uid carries the reported user's id as a decimal string, and ct carries the report
        // text unchanged.
        params.put("ct", content);
        return params;
    }

    public static void reportUser(long reportedUid, String content){
        ReportUserListener listener = new ReportUserListener();
        new ReportUserRequest(listener, reportedUid, content).addToQueue();
    }
}
