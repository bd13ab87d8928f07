/*
 * Adapts a contacts cursor into a sectioned list: section headers show the row's "tp" column, and
 * item rows show a "nickname" and an avatar image. Item views are built once with their child
 * views cached in an ItemHolder tag, then rebound for each row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

public class ContactSectionAdapter extends SectionCursorAdapter {
    private LayoutInflater inflater;
    private Context context;

    public ContactSectionAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, 0);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected String getSectionTitle(Cursor cursor) {
        // The section title is read as text from the current row's "tp" column.
        return cursor.getString(cursor.getColumnIndex("tp"));
    }

    @Override
    protected View newSectionView(Context context, Object title, ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.item_contract_section, parent, false);
    }

    @Override
    protected void bindSectionView(View sectionView, Context context, int section, Object title) {
        // The cast requires item_contract_section to have a TextView as its root view.
        TextView tvTitle = (TextView) sectionView;
        tvTitle.setText((String)title);
    }

    @Override
    protected View newItemView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_side_search, null);

        final ItemHolder holder = new ItemHolder();
        holder.avatar = (SimpleDraweeView) itemView.findViewById(R.id.item_side_avatar);
        holder.name = (TextView) itemView.findViewById(R.id.item_side_name);

        // Caching the looked-up children in the tag lets bindItemView skip findViewById on every
        // rebind.
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    protected void bindItemView(View view, Context context, Cursor cursor) {
        final ItemHolder holder = (ItemHolder) view.getTag();
        holder.name.setText(cursor.getString(cursor.getColumnIndex("nickname")));
        final String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        // A null or empty avatar string falls back to the bundled default_head image, which also
        // replaces any picture left over from a previous row.
        if(!TextUtils.isEmpty(avatar)) {
            holder.avatar.setImageURI(UriUtil.parseUri(avatar));
        } else {
            holder.avatar.setImageResource(R.drawable.default_head);
        }
    }


    /**
     * Holds the avatar and name views found once in newItemView and stored as the item view's tag.
     */
    class ItemHolder{
        public SimpleDraweeView avatar;
        public TextView name;

        private ItemHolder() {}
    }
}
