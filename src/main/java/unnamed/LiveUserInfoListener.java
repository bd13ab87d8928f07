/*
 * Volley callback for the profile fetch started in LiveUserDialog.onCreate. On code 200 it stores
 * the User in the dialog and binds it.
 */
package unnamed;


import com.android.volley.VolleyError;
class LiveUserInfoListener extends ApiCallback {
    final LiveUserDialog owner;
    LiveUserInfoListener(LiveUserDialog owner) {
        this.owner = owner;
    }
    @Override
    public void onResponse(Object response) {
        handleUserInfo((ApiResult)response);
    }

    /**
     * Any other code, and any network error, leaves the dialog in its loading state.
     */
    public void handleUserInfo(ApiResult resp) {
        if (resp.code == 200) {
            owner.userInfo = (User) resp.data;
            owner.bindUserInfo(owner.userInfo);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
