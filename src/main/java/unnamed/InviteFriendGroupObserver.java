package unnamed;

import android.database.DataSetObserver;

import com.dorvelio.activitys.group.InviteFriendGroupActivity;

/**
 * Rebuilds the list section index whenever the adapter data changes.
 */
public class InviteFriendGroupObserver extends DataSetObserver {

    final InviteFriendGroupActivity activity;

    public InviteFriendGroupObserver(InviteFriendGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // Keeps the base behavior before the section rebuild.
        super.onChanged();
        InviteFriendGroupActivity.getListViewOf(this.activity)
                .updateFastScrollerAdapter(InviteFriendGroupActivity.getAdapterOf(this.activity));
    }
}
