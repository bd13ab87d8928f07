/*
 * Reports a show by id with a POST. The user sees the outcome in a tip dialog on whichever
 * activity is current when the reply arrives. sendReport pairs a fresh listener with the request.
 * parseReportResult keeps only status and message, and turns a reply missing either into the
 * JSON-error result.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportShowRequest extends ApiRequest {
    public static class ReportShowListener extends ApiCallback {
        /**
         * No activity is stored; ActivityTracker supplies the current one. An absent or finishing
         * activity gets no dialog.
         */
        public void deliverResult(ApiResult result){
            BaseActivity activity = ActivityTracker.getCurrentActivity();
            if(activity!=null && !activity.isFinishing()){
                if(result.code == 200){
                    // The success dialog passes 0 as its icon argument, while both failure paths
                    // pass the error drawable.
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

    private long reportedId;
    @Override
    public Object parseJson(JSONObject response) {
        return parseReportResult(response);
    }

    public ReportShowRequest(ApiCallback<ApiResult> listener, long reportedId){
        super(SharedPrefs.ServerKeys.apiServer, "show/report.htm", listener);
        this.reportedId = reportedId;
    }

    public ApiResult parseReportResult(JSONObject response) {
        ApiResult result = new ApiResult();
        try {
            // getInt and getString throw on a missing key, unlike the opt getters in the live
            // report, and the catch below handles that.
            result.code = response.getInt("status");
            result.message = response.getString("msg");
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("pid", String.valueOf(reportedId));
        return params;
    }

    public static void sendReport(long reportedId){
        ReportShowListener listener = new ReportShowListener();
        new ReportShowRequest(listener, reportedId).addToQueue();
    }
}
