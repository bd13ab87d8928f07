/*
 * Handles the one Copy item of the long-press menu in LiveUserDialog. It puts the loaded user's
 * gqid on the clipboard and shows a copied toast. It reads owner.userInfo, and onLongClick offers
 * this menu only when that is non-null.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

class CopyClickListener implements DialogInterface.OnClickListener {
    final LiveUserDialog owner;
    final View view;
    CopyClickListener(LiveUserDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager cm = (ClipboardManager) owner.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(owner.userInfo.getGqid());
        GuangQuanApplication.getInstance().showToast(view.getContext().getString(R.string.text_copied));
    }
}
