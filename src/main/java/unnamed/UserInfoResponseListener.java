/*
 * Callback for the profile request that defers both outcomes by 500 ms on the fragment's main
 * handler, to UserInfoSuccessTask or UserInfoErrorTask, so the UI changes run on that handler's
 * thread.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.fragments.UserInfoFragment;

public class UserInfoResponseListener extends ApiCallback {
    final UserInfoFragment fragment;

    public UserInfoResponseListener(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override // unnamed.Response.Listener
    public void onResponse(Object obj) {
        // The request must yield an ApiResult, or this cast throws.
        handleResponse((ApiResult) obj);
    }

    @Override // unnamed.Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        UserInfoFragment.getMainHandler(this.fragment).postDelayed(new UserInfoErrorTask(this), 500);
    }

    public void handleResponse(ApiResult apiResponse) {
        UserInfoFragment.getMainHandler(this.fragment).postDelayed(new UserInfoSuccessTask(this, apiResponse), 500);
    }
}
