/*
 * Handles the reply to an avatar upload. On code 200 the response data is taken as the new avatar
 * string, stored on the user and saved to the session, and it is shown in the avatar view when it
 * is not empty. Other codes show the server message in an error tip, and network errors show a
 * fixed network-error tip. The loading view is dismissed in every case.
 */
package unnamed;


import com.android.volley.VolleyError;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.activitys.EditProfileActivity;

public class ProfileResponseListener extends ApiCallback {
    final EditProfileActivity activity;

    public ProfileResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleProfileResult((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoading();
        activity.showTipDialog(R.drawable.popover_error, "网络错误！");
    }

    public void handleProfileResult(ApiResult response) {
        activity.dismissLoading();
        if(response.code == 200) {
            EditProfileActivity.getUser(activity).setAvatar((String) response.data);
            UserSession.saveUser(EditProfileActivity.getUser(activity));
            if(!TextUtils.isEmpty(EditProfileActivity.getUser(activity).getAvatar())) {
                EditProfileActivity.getAvatarView(activity).setImageURI(UriUtil.parseUri(EditProfileActivity.getUser(activity).getAvatar()));
            }
        } else {
            activity.showTipDialog(R.drawable.popover_error, response.message);
        }
    }
}
