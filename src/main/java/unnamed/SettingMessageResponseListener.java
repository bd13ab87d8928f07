package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.activitys.SettingMessageActivity;

/**
 * Applies message settings fetched from the server.
 */
public class SettingMessageResponseListener extends ApiCallback {

    final SettingMessageActivity activity;

    public SettingMessageResponseListener(SettingMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleSettingResult((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissLoading();
    }

    /**
     * With null data only the loading dialog is dismissed and the current switches are kept.
     */
    public void handleSettingResult(ApiResult result) {
        this.activity.dismissLoading();
        if (result.data != null) {
            // The activity field, the switches and the local store all get the same settings
            // object.
            PushSwitchState settings = (PushSwitchState) result.data;
            SettingMessageActivity.setSettings(this.activity, settings);
            SettingMessageActivity.refreshSwitches(this.activity, settings);
            SettingMessageStore.save(settings);
        }
    }
}
