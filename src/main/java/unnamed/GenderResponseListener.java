/*
 * Handles the reply to a gender change. On code 200 the edited user is written to the session. On
 * any other code or a network error, the user's gender is reset to the value from getSavedGender,
 * so saveUser runs only after a 200 reply.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.activitys.EditUserGenderActivity;

//编辑用户性别结果处理器
public class GenderResponseListener extends ApiCallback {
    final EditUserGenderActivity activity;

    public GenderResponseListener(EditUserGenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleGenderResult((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        EditUserGenderActivity.getUser(activity).setGender(EditUserGenderActivity.getSavedGender(activity));
    }

    public void handleGenderResult(ApiResult response) {
        if(response.code == 200) {
            UserSession.saveUser(EditUserGenderActivity.getUser(activity));
        } else {
            EditUserGenderActivity.getUser(activity).setGender(EditUserGenderActivity.getSavedGender(activity));
        }
    }
}
