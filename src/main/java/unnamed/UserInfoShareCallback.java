/*
 * Share-dialog action set only for other users' profiles: it opens the report dialog for the
 * displayed user's uid, read when the action fires.
 */
package unnamed;

import com.dorvelio.fragments.UserInfoFragment;

class UserInfoShareCallback implements ShareDialog.ShareCallback {
    final UserInfoShareClickListener owner;

    UserInfoShareCallback(UserInfoShareClickListener userInfoShareClickListener) {
        this.owner = userInfoShareClickListener;
    }

    @Override // unnamed.ShareDialog.ShareCallback
    public void onAction() {
        new ReportDialog(this.owner.fragment.getActivity()).showReportDialog(UserInfoFragment.getUserBean(this.owner.fragment).getUid());
    }
}
