/*
 * Handles the server reply to saving a user-info or group text. With a 200 code and info type 0,
 * the edited user is saved to the session. With any other info type, the group's new intro is
 * returned to the caller as the activity result. In both cases the screen then closes. Any other
 * code shows the server message and calls applyText on the activity, the same call a network error
 * makes.
 */
package unnamed;


import com.android.volley.VolleyError;
import android.app.Activity;
import android.content.Intent;

import com.dorvelio.activitys.EditUserInfoActivity;

// 修改结果处理器
public class EditInfoSaveListener extends ApiCallback {
    final EditUserInfoActivity activity;

    public EditInfoSaveListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleUserInfoResult((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        EditUserInfoActivity.applyText(activity);
    }

    public void handleUserInfoResult(ApiResult response) {
        activity.dismissLoading();
        if(response.code == 200) {
            if(EditUserInfoActivity.getInfoType(activity) == 0)
                UserSession.saveUser(EditUserInfoActivity.getUser(activity));
            else {
                Intent i = new Intent();
                i.putExtra("intro", EditUserInfoActivity.getGroup(activity).getIntro());
                activity.setResult(Activity.RESULT_OK, i);
            }
            activity.finish();
        } else {
            activity.showErrMsg(response.message);
            EditUserInfoActivity.applyText(activity);
        }
    }
}
