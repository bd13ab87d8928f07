/*
 * Shows friends as a sectioned list read from a cursor, grouping rows by the "first_letter" column
 * and using that letter as the header text. Each row is a FriendsChoiceView. It is bound to a User
 * built from the current cursor row and shows no checkbox.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.FriendsChoiceView;

import java.util.ArrayList;
import java.util.List;

public class FriendsContactAdapter extends SectionCursorAdapter {

    /**
     * Every item view created gets this same list instance. Nothing in this class adds to it.
     */
    private List<User> members = new ArrayList<User>();

    public FriendsContactAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    protected String getIndexLetter(Cursor cursor) {
        // The cursor must have a "first_letter" column. Otherwise getColumnIndex returns -1 and
        // getString fails.
        return cursor.getString(cursor.getColumnIndex("first_letter"));
    }

    @Override
    protected View newSectionView(Context context, Object section, ViewGroup parent) {
        View sectionView = getInflater().inflate(R.layout.item_friends_section, parent, false);
        return sectionView;
    }

    @Override
    protected void bindSectionView(View sectionView, Context context, int section, Object text) {
        // The root of the section layout must be a TextView, because the whole view is cast.
        TextView tv = (TextView) sectionView;
        tv.setText((String)text);
    }

    @Override
    protected View newItemView(Context context, Cursor cursor, ViewGroup parent) {
        FriendsChoiceView v = new FriendsChoiceView(context);
        v.setMembers(members);
        return v;
    }

    @Override
    protected void bindItemView(View view, Context context, Cursor cursor) {
        User u = User.fromCursor(cursor);
        FriendsChoiceView v = (FriendsChoiceView) view;
        v.setMember(u);
        // The checkbox is hidden on every bind, so a recycled row never shows it.
        v.setCheckboxVisible(View.GONE);
    }
}
