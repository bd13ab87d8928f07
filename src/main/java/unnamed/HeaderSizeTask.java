/*
 * Sizes the user profile list header: screen width by the intro text's height plus 195 dp, skipped
 * once the fragment has no activity.
 */
package unnamed;

import com.dorvelio.fragments.UserInfoFragment;

class HeaderSizeTask implements Runnable {
    final HeaderSizeOwner owner;

    HeaderSizeTask(HeaderSizeOwner headerSizeOwner) {
        this.owner = headerSizeOwner;
    }

    @Override // java.lang.Runnable
    public void run() {
        // getHeight is 0 until the view has been laid out.
        int height = UserInfoFragment.getIntroText(this.owner.fragment).getHeight();
        if (this.owner.fragment.getActivity() != null) {
            UserInfoFragment.getListView(this.owner.fragment).setHeaderViewSize(AppHelper.getScreenSize(this.owner.fragment.getActivity()).x, (AppHelper.dpToPx(195.0f) + height) - 0);
        }
    }
}
