/*
 * Turns cursor rows into a sectioned list of private groups, with headers taken from each row's
 * index letter. Each row shows the name from the "q_name" column and the image from the "avatar"
 * column. newItemView inflates a row and stores a holder with its two child views as the view's
 * tag. bindItemView reads that tag back for every cursor row, so no view lookups are repeated.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

/**
 * Private circles list grouped into sections by the cursor's "first_letter" column.
 */
public class PrivateGroupCursorAdapter extends SectionCursorAdapter {

    /**
     * Kept from the constructor. The overridden callbacks use their own context parameter instead.
     */
    private Context context;

    public PrivateGroupCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.context = context;
    }

    @Override
    protected String getIndexLetter(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("first_letter"));
    }

    @Override
    protected View newSectionView(Context context, Object section, ViewGroup parent) {
        View sectionView = getInflater().inflate(R.layout.item_contract_section, parent, false);
        return sectionView;
    }

    @Override
    protected void bindSectionView(View sectionView, Context context, int section, Object text) {
        TextView tv = (TextView) sectionView;
        tv.setText((String)text);
    }

    @Override
    protected View newItemView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated with a null parent, so layout parameters on the layout's root are
        // not applied.
        View view = getInflater().inflate(R.layout.item_contract, null);
        ContractViewHolder holder = new ContractViewHolder();
        holder.avatar = (SimpleDraweeView)view.findViewById(R.id.item_contract_image);
        holder.name = (TextView)view.findViewById(R.id.item_contract_name);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindItemView(View view, Context context, Cursor cursor) {
        // This relies on newItemView having set the holder tag. A view without it would fail on
        // the cast or on the field access.
        ContractViewHolder holder = (ContractViewHolder)view.getTag();
        String name = cursor.getString(cursor.getColumnIndex("q_name"));
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        holder.name.setText(name);
        holder.avatar.setImageURI(avatar);
    }

    /**
     * Caches the avatar and name views of one row so that binding skips findViewById.
     */
    public class ContractViewHolder {
        private SimpleDraweeView avatar;
        private TextView name;

        protected ContractViewHolder() {
        }
    }
}
