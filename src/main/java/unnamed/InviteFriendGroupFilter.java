package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dorvelio.activitys.group.InviteFriendGroupActivity;

/**
 * Supplies the filtered contact cursor for the typed text.
 */
public class InviteFriendGroupFilter implements FilterQueryProvider {

    final InviteFriendGroupActivity activity;

    public InviteFriendGroupFilter(InviteFriendGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // The activity builds the query from the constraint.
        return InviteFriendGroupActivity.queryContacts(this.activity, constraint);
    }
}
