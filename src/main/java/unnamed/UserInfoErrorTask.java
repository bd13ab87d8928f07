/*
 * Runs 500 ms after a failed profile load: drops the fragment's stored request, stops the title
 * progress and makes the list visible (0 is View.VISIBLE).
 */
package unnamed;

import com.dorvelio.fragments.UserInfoFragment;

class UserInfoErrorTask implements Runnable {
    final UserInfoResponseListener owner;

    UserInfoErrorTask(UserInfoResponseListener userInfoResponseListener) {
        this.owner = userInfoResponseListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        UserInfoFragment.setProfileRequest(this.owner.fragment, (GetUserRequest) null);
        UserInfoFragment.getTitleView(this.owner.fragment).hideProgress();
        UserInfoFragment.getListView(this.owner.fragment).setVisibility(0);
    }
}
