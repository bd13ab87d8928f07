/*
 * Shows a cursor of contacts grouped under first-letter headers on top of SectionCursorAdapter.
 * The superclass calls getSectionKey to group rows, and the section and item methods to build and
 * fill headers and rows. Each row shows the nickname and avatar columns of its cursor position.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

public class ContractAdapter extends SectionCursorAdapter{

    public ContractAdapter(Context context, Cursor c) {
        super(context, c, 0);

        // The field is assigned after super returns, so it is still null while the superclass
        // constructor runs.
        this.context = context;
    }


    private Context context;

    public class ContactCursorViewHolder {
        private SimpleDraweeView avatar;
        private TextView name;

        protected ContactCursorViewHolder() {
        }
    }

    @Override
    protected String getSectionKey(Cursor cursor) {
        // Rows are grouped by the first_letter column; bindSectionView expects its data as a
        // String and the header layout's root as a TextView.
        return cursor.getString(cursor.getColumnIndex("first_letter"));
    }

    @Override
    protected View newSectionView(Context context, Object data, ViewGroup parent) {
        return getInflater().inflate(R.layout.item_contract_section, parent, false);
    }

    @Override
    protected void bindSectionView(View sectionView, Context context, int position, Object data) {
        TextView text = ((TextView) sectionView);
        text.setText((String) data);
    }

    @Override
    protected View newItemView(Context context, Cursor cursor, ViewGroup parent) {
        View view = getInflater().inflate(R.layout.item_contract, null);
        ContactCursorViewHolder holder = new ContactCursorViewHolder();
        holder.avatar = (SimpleDraweeView) view.findViewById(R.id.item_contract_image);
        holder.name = (TextView) view.findViewById(R.id.item_contract_name);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindItemView(View view, Context context, Cursor cursor) {
        ContactCursorViewHolder  holder = (ContactCursorViewHolder)view.getTag();
        // Columns are looked up by name on every bind, so the cursor must contain nickname and
        // avatar.
        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        holder.name.setText(nickname);
        holder.avatar.setImageURI(avatar);
    }
}
