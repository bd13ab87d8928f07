package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.activitys.SettingFeedbackActivity;

/**
 * Both outcomes dismiss the loading dialog; an error shows a send failure tip.
 */
public class FeedbackResponseListener extends ApiCallback {

    final SettingFeedbackActivity activity;

    public FeedbackResponseListener(SettingFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleFeedbackResult((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissLoading();
        this.activity.showTipDialog(R.drawable.popover_error, R.string.err_send);
    }

    /**
     * Only a 200 result counts as success; any other shows the send failure tip.
     */
    public void handleFeedbackResult(ApiResult result) {
        this.activity.dismissLoading();
        if (result == null || result.code != 200) {
            this.activity.showTipDialog(R.drawable.popover_error, R.string.err_send);
            return;
        }
        this.activity.showTipDialog(0, R.string.suc_feedback, true);
    }
}
