package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.activitys.SettingMessageActivity;

/**
 * Saves the activity's current settings locally after any server response.
 */
public class SettingMessageSaveListener extends ApiCallback {

    final SettingMessageActivity activity;

    public SettingMessageSaveListener(SettingMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        applySettingMessage((ApiResult) response);
    }

    /**
     * On error nothing is stored, so the local copy keeps its previous values.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    public void applySettingMessage(ApiResult result) {
        SettingMessageStore.save(SettingMessageActivity.getSettings(this.activity));
    }
}
