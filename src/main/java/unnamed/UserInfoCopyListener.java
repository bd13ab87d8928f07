/*
 * Dialog button handler that puts the shown user's getGqid value on the clipboard and confirms
 * with the text_copied message.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.dorvelio.R;
import com.dorvelio.fragments.UserInfoFragment;

public class UserInfoCopyListener implements DialogInterface.OnClickListener {
    final UserInfoFragment fragment;

    public UserInfoCopyListener(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Nothing happens until the fragment has a user loaded; the clicked button index is not
        // checked.
        if (UserInfoFragment.getUserBean(this.fragment) != null) {
            ((ClipboardManager) UserInfoFragment.getHostActivity(this.fragment).getSystemService("clipboard")).setText(UserInfoFragment.getUserBean(this.fragment).getGqid());
            this.fragment.showMessage(UserInfoFragment.getHostActivity(this.fragment).getString(R.string.text_copied));
        }
    }
}
