/*
 * Backs a contacts list whose views getView builds from each row's type. User rows get name, small
 * avatar, intro and follow state through bindUser; contact rows show only the name.
 * onEventMainThread applies a relation change to a matching user in place and redraws. setItems
 * replaces the list getView reads, and addItems appends to it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.widgets.FollowView;

import java.util.List;

/**
 * List adapter mixing section titles, user rows and contact rows. The row type selects both the
 * layout and the ContactRow subclass the row is cast to.
 */
public class ContactsAdapter extends BaseAdapter {

    /**
     * May be null, which getCount treats as empty. addItems appends into it, so it must then be
     * non-null and modifiable, and the caller's list changes too.
     */
    private List<ContactRow> items;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ContactsAdapter(Context context, List<ContactRow> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * An out-of-range position throws, as the list itself does.
     */
    public ContactRow getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder2 = null;
        final ContactRow row = items.get(position);

        // A null row returns convertView unchanged, which may itself be null.
        View view = convertView;
        if (row != null) {

            // 0: section title, 1: user row, 2: contact row
            int type = row.getType();

            UserViewHolder holder = null;
            ContactViewHolder holder3 = null;

            // A new view is inflated on every call for the three known types, rather than reusing
            // convertView.
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.contacts_section_title, parent, false);
                    holder2 = new SectionViewHolder();
                    holder2.title = (TextView) view.findViewById(R
                            .id.section_title);
                    view.setTag(holder2);
                    break;

                case 1:
                    view = inflater.inflate(R.layout.item_user, parent, false);
                    holder = new UserViewHolder();
                    holder.avatar = (SimpleDraweeView) view.findViewById(R.id
                            .item_user_avatar);
                    holder.name = (TextView) view.findViewById(R.id.item_user_name);
                    holder.intro = (TextView) view.findViewById(R.id.item_user_intro);
                    holder.followView = (FollowView) view.findViewById(R.id
                            .item_user_follow);
                    view.setTag(holder);
                    break;

                case 2:
                    view = inflater.inflate(R.layout.item_contacts, parent, false);
                    holder3 = new ContactViewHolder();
                    holder3.avatar = (SimpleDraweeView) view.findViewById(R.id
                            .item_user_avatar);
                    holder3.name = (TextView) view.findViewById(R.id.item_user_name);
                    holder3.followIcon = (ImageView) view.findViewById(R.id
                            .item_user_follow);
                    view.setTag(holder3);
                    break;
            }


            switch (type) {
                case 0: {
                    // The casts depend on type: 0 must be a ContactSectionTitle, 1 an AppContactRow, 2 a
                    // InviteContactRow. A mismatch throws ClassCastException.
                    ContactSectionTitle textItem = (ContactSectionTitle) row;
                    holder2.title.setText(textItem.getText());
                    break;
                }
                case 1: {
                    AppContactRow item = (AppContactRow) row;
                    // A null user leaves the freshly inflated user row unfilled, because bindUser
                    // skips it.
                    User user = item.getUser().getUserInfo();
                    bindUser(user, holder);
                    break;
                }
                case 2: {
                    InviteContactRow item = (InviteContactRow) row;
                    ContactInfo item2 = item.getContact();
                    // Contact rows set only the name; avatar and follow icon keep what the layout
                    // gives them.
                    holder3.name.setText(item2.getName());
                    break;
                }
            }
        }
        return view;
    }

    private void loadAvatar(String avatar, SimpleDraweeView imageView) {
        imageView.setImageURI(avatar);
    }

    private void bindUser(User user, UserViewHolder holder) {
        if (user != null) {
            holder.name.setText(user.getNickname());
            loadAvatar(user.getAvatarSmall(), holder.avatar);
            // FollowView receives the whole user, including any relation set by onEventMainThread.
            holder.followView.setData(user);
            holder.intro.setText(user.getIntro());
        }
    }

    static class UserViewHolder{
        private SimpleDraweeView avatar;
        private TextView name;
        private TextView intro;
        private FollowView followView;

        private UserViewHolder() {}
    }

    static class ContactViewHolder{
        private SimpleDraweeView avatar;
        private TextView name;
        private ImageView followIcon;

        private ContactViewHolder() {}
    }

    static class SectionViewHolder {
        public TextView title;

        private SectionViewHolder() {}
    }

    public void onEventMainThread(KeyTypePair event) {
        User userToUpdate = null;
        // The search stops at the first null row, so later rows are not searched, and at the first
        // user whose uid equals event.key.
        for (int i = 0; i < getCount(); i++) {
            ContactRow item = items.get(i);
            if (item == null) break;
            if (item.getType() == 1) {
                User user = ((AppContactRow) item).getUser().getUserInfo();
                if (user != null && user.getUid() == event.key) {
                    // The User object is changed in place, so the next getView shows the new
                    // relation; event.type is stored as the relation value.
                    user.setRelation(event.type);
                    userToUpdate = user;
                    break;
                }
            }
        }


        // Redraws only when a matching user was found.
        if (userToUpdate != null) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List<ContactRow> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ContactRow> addItems){
        // A null list is ignored and no change is signalled.
        if(addItems != null){
            this.items.addAll(addItems);
            notifyDataSetChanged();
        }
    }
}
