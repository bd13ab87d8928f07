/*
 * Handles the server reply to a name change. In mode 0 a 200 code saves the edited user to the
 * session. In any other mode it returns the group's new name as the activity result and calls
 * syncNickname, and both paths then close the screen. A non-200 code shows the server message and,
 * like a network error, calls doApplyNickname.
 */
package unnamed;


import com.android.volley.VolleyError;
import android.app.Activity;
import android.content.Intent;

import com.dorvelio.activitys.EditNicknameActivity;

// 昵称修改结果处理器
public class NicknameResponseListener extends ApiCallback {
    final EditNicknameActivity activity;

    public NicknameResponseListener(EditNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleNicknameResult((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        EditNicknameActivity.doApplyNickname(activity);
    }

    public void handleNicknameResult(ApiResult response) {
        // Dismissed first so the loading view clears on both the 200 and the non-200 paths.
        activity.dismissLoading();
        if(response.code == 200) {
            if(EditNicknameActivity.getMode(activity) == 0) {
                UserSession.saveUser(EditNicknameActivity.getCurrentUser(activity));
            } else {
                Intent i = new Intent();
                i.putExtra("name", EditNicknameActivity.getGroup(activity).getName());
                activity.setResult(Activity.RESULT_OK, i);
                activity.syncNickname();
            }
            activity.finish();
        } else {
            activity.showErrMsg(response.message);
            EditNicknameActivity.doApplyNickname(activity);
        }
    }
}
