/*
 * Click handler that opens the share dialog for the profile shown in UserInfoFragment. It builds
 * the share texts, the profile link with HTTPParams' location parameters and the avatar, then
 * picks one of two setups: your own profile gets plain share texts, while another user's profile
 * also gets flags, the uid as feed id, a shield state and a report action.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.fragments.UserInfoFragment;
import com.dorvelio.http.HTTPParams;

public class UserInfoShareClickListener implements View.OnClickListener {
    final UserInfoFragment fragment;

    public UserInfoShareClickListener(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BaseActivity baseActivity = (BaseActivity) this.fragment.getActivity();
        // A detached fragment has no activity, so the click is ignored.
        if (baseActivity != null) {
            // An empty intro falls back to a fixed default text, used for all three intro slots.
            String intro = TextUtils.isEmpty(UserInfoFragment.getUserBean(this.fragment).getIntro()) ? "www.gallery.example" : UserInfoFragment.getUserBean(this.fragment).getIntro();
            String avatarSmall = UserInfoFragment.getUserBean(this.fragment).getAvatarSmall();
            String str = "http://www.gallery.example/user/main.html?uid=" + UserInfoFragment.getUserBean(this.fragment).getUid();
            String appendLocParams = HTTPParams.getInstance().appendLocParams(str);
            ShareDialog shareHelper = ShareDialog.getInstance((BaseActivity) UserInfoFragment.getHostActivity(this.fragment));
            // Own profile is detected by comparing uids with the session user; this branch sets no
            // callback, so no report action.
            if (UserInfoFragment.getUserBean(this.fragment).getUid() == UserSession.getUser().getUid()) {
                String format = String.format(UserInfoFragment.getHostActivity(this.fragment).getString(R.string.share_user_info), UserInfoFragment.getUserBean(this.fragment).getNickname());
                shareHelper.showShareDialog(UserInfoFragment.getHostActivity(this.fragment), format, format, UserInfoFragment.getHostActivity(this.fragment).getString(R.string.share_user_info_weibo, new Object[]{UserInfoFragment.getUserBean(this.fragment).getNickname(), appendLocParams}), format, intro, intro, intro, avatarSmall, appendLocParams, false, false);
                return;
            }
            String format2 = String.format(UserInfoFragment.getHostActivity(this.fragment).getString(R.string.share_other_user_info), UserInfoFragment.getUserBean(this.fragment).getNickname());
            String string = UserInfoFragment.getHostActivity(this.fragment).getString(R.string.share_other_user_info_weibo, new Object[]{UserInfoFragment.getUserBean(this.fragment).getNickname(), appendLocParams});
            shareHelper.setFlags(true, true);
            shareHelper.setFeedId(UserInfoFragment.getUserBean(this.fragment).getUid());
            // Badge 0 gives shield state 1 and any other badge gives 0, e.g. badge 3 yields 0.
            shareHelper.setShieldState((short) (UserInfoFragment.getUserBean(this.fragment).getBadge() != 0 ? 0 : 1));
            shareHelper.setCallback(new UserInfoShareCallback(this));
            // Differs from the own-profile call only in the texts and the last argument, true
            // here.
            shareHelper.showShareDialog(UserInfoFragment.getHostActivity(this.fragment), format2, format2, string, format2, intro, intro, intro, avatarSmall, appendLocParams, false, true);
        }
    }
}
