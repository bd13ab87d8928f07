/*
 * A sectioned cursor adapter: the superclass groups rows by getIndexLetter, and this class
 * supplies the section header views and FriendsChoiceView rows. The selection set is shared with
 * the caller and read on every bind. After the set changes, the list has to be notified before the
 * checks redraw. setMembers does that notify itself.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.FriendsChoiceView;

import java.util.List;
import java.util.Set;

/**
 * Friends to invite into a circle, under their index letters; a row is checked while its uid is in
 * the selection, and members already in the circle cannot be chosen.
 */
public class InviteFriendAdapter extends SectionCursorAdapter {

    private final Set<Long> selected;
    private List<User> members;

    public InviteFriendAdapter(Context context, Set<Long> selected) {
        // Starts with no cursor; rows appear once the superclass is given one.
        super(context, null, 0);
        this.selected = selected;
    }

    public void setMembers(List<User> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    protected String getIndexLetter(Cursor cursor) {
        // Every cursor row needs a first_letter column; without it getColumnIndex gives -1 and the
        // read fails.
        return cursor.getString(cursor.getColumnIndex("first_letter"));
    }

    @Override
    protected View newSectionView(Context context, Object section, ViewGroup parent) {
        return getInflater().inflate(R.layout.item_contract_section, parent, false);
    }

    @Override
    protected void bindSectionView(View sectionView, Context context, int section, Object text) {
        ((TextView) sectionView).setText((String) text);
    }

    @Override
    protected View newItemView(Context context, Cursor cursor, ViewGroup parent) {
        return new FriendsChoiceView(context);
    }

    @Override
    protected void bindItemView(View view, Context context, Cursor cursor) {
        FriendsChoiceView row = (FriendsChoiceView) view;
        User user = User.fromCursor(cursor);
        // Members are handed to each row so that people already in the circle show as not
        // choosable.
        row.setMembers(members);
        row.setMember(user);
        // The checked state comes from the set, not from the view, so a recycled row never keeps
        // an old check.
        row.setChecked(selected.contains(user.getUid()));
    }
}
