/*
 * Follow-button handler for the first group cell of a GroupAdapter row. It records the row holder
 * and slot 0 on the adapter, then follows at once or unfollows only after a confirmation dialog,
 * both paths ending in GroupAdapter.toggleFollow.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;

class FirstGroupFollowListener implements View.OnClickListener {
    final GroupAdapter adapter;
    final GroupBean bean;
    final GroupAdapter.ViewHolder holder;

    FirstGroupFollowListener(GroupAdapter adapter, GroupBean bean, GroupAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.bean != null && this.adapter.context != null) {
            // Slot 0 tells toggleFollow to redraw follow0 and followImg0 of this holder.
            this.adapter.pendingHolder = this.holder;
            this.adapter.pendingTab = 0;
            if (this.bean.isFollow()) {
                ConfirmDialogHelper dialogHelper = new ConfirmDialogHelper((Activity) this.adapter.context);
                dialogHelper.showMessageRes(R.string.logout, this.adapter, this.adapter);
                dialogHelper.setTag(this.bean);
            } else {
                this.adapter.toggleFollow(this.bean);
            }
        }
    }
}
