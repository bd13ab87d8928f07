/*
 * Applies a profile reply 500 ms after it arrives: ends the progress display and shows the list,
 * then, for code 200 with a User payload, stores the user in the fragment and refreshes it.
 */
package unnamed;

import com.dorvelio.fragments.UserInfoFragment;

class UserInfoSuccessTask implements Runnable {
    final UserInfoResponseListener owner;
    final ApiResult response;

    UserInfoSuccessTask(UserInfoResponseListener userInfoResponseListener, ApiResult apiResponse) {
        this.owner = userInfoResponseListener;
        this.response = apiResponse;
    }

    @Override // java.lang.Runnable
    public void run() {
        UserInfoFragment.getTitleView(this.owner.fragment).hideProgress();
        UserInfoFragment.getListView(this.owner.fragment).setVisibility(0);
        if (this.response.code == 200 && (this.response.data instanceof User)) {
            User userInfo2 = (User) this.response.data;
            // Keeps the fragment's existing bean object and copies the new data into it; it is
            // replaced only when none is set.
            if (UserInfoFragment.getUserBean(this.owner.fragment) != null) {
                UserInfoFragment.getUserBean(this.owner.fragment).copyFrom(userInfo2);
            } else {
                UserInfoFragment.setUserBean(this.owner.fragment, userInfo2);
            }
            // Only the signed-in user's own profile is written back to UserSession.
            if (userInfo2.getUid() == UserSession.getUser().getUid()) {
                UserSession.saveUser(userInfo2);
            }
            UserInfoFragment.refreshUserInfo(this.owner.fragment);
        }
        // Cleared for every reply, including non-200 codes.
        UserInfoFragment.setProfileRequest(this.owner.fragment, (GetUserRequest) null);
    }
}
