package unnamed;

import com.dorvelio.activitys.SettingMessageActivity;

/**
 * Saves the activity's current settings locally after any server response.
 */
public class SettingMessageSaveListener extends ApiResponseListener {

    final SettingMessageActivity activity;

    public SettingMessageSaveListener(SettingMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        applySettingMessage((TypedValue) response);
    }

    /**
     * On error nothing is stored, so the local copy keeps its previous values.
     */
    @Override
    public void onErrorResponse(RequestError error) {

    }

    public void applySettingMessage(TypedValue result) {
        SettingMessageStore.save(SettingMessageActivity.getSettings(this.activity));
    }
}
