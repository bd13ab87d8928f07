/*
 * Shows groups three to a list row. getCount turns the item count into a row count, and getView
 * binds items position*3 to position*3+2 into the row's three cells, hiding cells past the end.
 * Each bound cell gets fresh click and follow listeners that carry the adapter, the group and the
 * row holder. A follow tap stores the holder and cell slot in pendingHolder and pendingTab, then
 * calls toggleFollow directly or after the confirmation dialog, whose positive button reaches
 * onClick here. toggleFollow flips the group's follow value, redraws that cell's follow views and
 * notifies the GroupListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;

public class GroupAdapter extends ArrayAdapter<GroupBean> implements DialogInterface.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Read by the cell listeners, which do nothing while it is null; the follow listeners cast it
     * to Activity when a confirmation is needed, so it must be an Activity then.
     */
    Context context;
    /**
     * Optional; without it cell clicks are ignored, and follow toggles still redraw but report to
     * nobody.
     */
    GroupListener listener;
    /**
     * Holder of the row whose follow button was tapped last; set by the follow listeners and read
     * by toggleFollow, so it must be set before toggleFollow runs.
     */
    ViewHolder pendingHolder;
    /**
     * Cell slot, 0 to 2, of that tap; it picks which follow0/1/2 and followImg0/1/2 toggleFollow
     * redraws.
     */
    int pendingTab;

    public GroupAdapter(Context context) {
        // The -1 resource id is never inflated, because getView builds every row itself.
        super(context, -1);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // Rows, not items: ceil(n / 3). With 7 groups, 7 / 3f is 2.33, so 3 rows, the last holding
        // one group. Code that needs the item count calls super.getCount().
        return (int) Math.ceil(super.getCount() / 3f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row looks up each cell's widgets once and keeps them in the row tag; a recycled
        // row reuses that holder.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_group, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.row0 = convertView.findViewById(R.id.item_group0);
            viewHolder.row1 = convertView.findViewById(R.id.item_group1);
            viewHolder.row2 = convertView.findViewById(R.id.item_group2);
            viewHolder.cover0 = (SimpleDraweeView) viewHolder.row0.findViewById(R.id.item_group_cover);
            viewHolder.cover1 = (SimpleDraweeView) viewHolder.row1.findViewById(R.id.item_group_cover);
            viewHolder.cover2 = (SimpleDraweeView) viewHolder.row2.findViewById(R.id.item_group_cover);
            viewHolder.name0 = (TextView) viewHolder.row0.findViewById(R.id.item_group_name);
            viewHolder.name1 = (TextView) viewHolder.row1.findViewById(R.id.item_group_name);
            viewHolder.name2 = (TextView) viewHolder.row2.findViewById(R.id.item_group_name);
            viewHolder.container0 = (RelativeLayout) viewHolder.row0.findViewById(R.id.follow_container);
            viewHolder.container1 = (RelativeLayout) viewHolder.row1.findViewById(R.id.follow_container);
            viewHolder.container2 = (RelativeLayout) viewHolder.row2.findViewById(R.id.follow_container);
            viewHolder.follow0 = (TextView) viewHolder.container0.findViewById(R.id.item_group_follow);
            viewHolder.follow1 = (TextView) viewHolder.container1.findViewById(R.id.item_group_follow);
            viewHolder.follow2 = (TextView) viewHolder.container2.findViewById(R.id.item_group_follow);
            viewHolder.memberNum0 = (TextView) viewHolder.row0.findViewById(R.id.item_group_member_num);
            viewHolder.memberNum1 = (TextView) viewHolder.row1.findViewById(R.id.item_group_member_num);
            viewHolder.memberNum2 = (TextView) viewHolder.row2.findViewById(R.id.item_group_member_num);
            viewHolder.followImg0 = (ImageView) viewHolder.container0.findViewById(R.id.follow_img);
            viewHolder.followImg1 = (ImageView) viewHolder.container1.findViewById(R.id.follow_img);
            viewHolder.followImg2 = (ImageView) viewHolder.container2.findViewById(R.id.follow_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Item indexes of the row's three cells; with 7 groups, row 2 gives 6, 7 and 8, so only
        // the first cell is filled.
        final int first = position * 3;
        final int second = position * 3 + 1;
        final int third = position * 3 + 2;
        GroupBean last = null;
        if (first < super.getCount()) {
            last = getItem(first);
            // Listeners are replaced on every bind so a recycled row acts on the group it now
            // shows.
            viewHolder.row0.setOnClickListener(new FirstGroupClickListener(this, last));
            viewHolder.container0.setOnClickListener(new FirstGroupFollowListener(this, last, viewHolder));
            // The second setImageURI call replaces this one, so the cover from getAvatarS is what
            // shows.
            viewHolder.cover0.setImageURI(UriUtil.parseUri(last.getAvatar()));
            viewHolder.cover0.setImageURI(UriUtil.parseUri(last.getAvatarS()));
            viewHolder.name0.setText(last.getName());//群名
            // The member count is boxed and put into the group_member_num format string.
            viewHolder.memberNum0.setText(String.format(this.context.getString(R.string.group_member_num),
                    Integer.valueOf(last.getMemberNum())));
            // The row tag holds the bound group and is cleared to null when the cell is empty.
            viewHolder.row0.setTag(last);
            if (last.isFollow()) {//是否是已关注状态
                viewHolder.follow0.setText(R.string.followed);
                viewHolder.followImg0.setVisibility(View.GONE);
            } else {
                viewHolder.follow0.setText(R.string.follow);
                viewHolder.followImg0.setVisibility(View.VISIBLE);
            }
        } else {
            // Past the end the cell is blanked and hidden with INVISIBLE, which keeps its space so
            // the filled cells stay in their columns.
            viewHolder.cover0.setImageURI((String) null);
            viewHolder.row0.setVisibility(View.INVISIBLE);
            viewHolder.row0.setTag(null);
        }
        if (second < super.getCount()) {
            // A recycled row may have had this cell hidden, so it is made visible again before
            // binding.
            viewHolder.row1.setVisibility(View.VISIBLE);
            last = getItem(second);
            viewHolder.row1.setOnClickListener(new SecondGroupClickListener(this, last));
            viewHolder.container1.setOnClickListener(new SecondGroupFollowListener(this, last, viewHolder));
            viewHolder.cover1.setImageURI(UriUtil.parseUri(last.getAvatar()));
            viewHolder.cover1.setImageURI(UriUtil.parseUri(last.getAvatarS()));
            viewHolder.name1.setText(last.getName());
            viewHolder.memberNum1.setText(String.format(this.context.getString(R.string.group_member_num),
                    Integer.valueOf(last.getMemberNum())));
            viewHolder.row1.setTag(last);
            if (last.isFollow()) {
                viewHolder.follow1.setText(R.string.followed);
                viewHolder.followImg1.setVisibility(View.GONE);
            } else {
                viewHolder.follow1.setText(R.string.follow);
                viewHolder.followImg1.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.cover1.setImageURI((String) null);
            viewHolder.row1.setVisibility(View.INVISIBLE);
            viewHolder.row1.setTag(null);
        }
        if (third < super.getCount()) {
            viewHolder.row2.setVisibility(View.VISIBLE);
            last = getItem(third);
            viewHolder.row2.setOnClickListener(new ThirdGroupClickListener(this, last));
            viewHolder.container2.setOnClickListener(new ThirdGroupFollowListener(this, last, viewHolder));
            viewHolder.cover2.setImageURI(UriUtil.parseUri(last.getAvatar()));
            viewHolder.cover2.setImageURI(UriUtil.parseUri(last.getAvatarS()));
            viewHolder.name2.setText(last.getName());
            viewHolder.memberNum2.setText(String.format(this.context.getString(R.string.group_member_num),
                    Integer.valueOf(last.getMemberNum())));
            viewHolder.row2.setTag(last);
            if (last.isFollow()) {
                viewHolder.follow2.setText(R.string.followed);
                viewHolder.followImg2.setVisibility(View.GONE);
            } else {
                viewHolder.follow2.setText(R.string.follow);
                viewHolder.followImg2.setVisibility(View.VISIBLE);
            }
        } else {
            // The empty third cell is given UriUtil.defaultPath() rather than a null image.
            viewHolder.cover2.setImageURI(UriUtil.defaultPath());
            viewHolder.row2.setVisibility(View.INVISIBLE);
            viewHolder.row2.setTag(null);
        }
        return convertView;
    }

    /**
     * Flips the follow value: 1 becomes 0 and any other value, 0 included, becomes 1. It then
     * redraws only the cell named by pendingTab in pendingHolder (a value outside 0 to 2 redraws
     * nothing) and reports the group to the listener. pendingHolder must be set whenever
     * pendingTab is 0 to 2.
     */
    void toggleFollow(GroupBean bean) {
        bean.setFollow(bean.getFollow() == 1 ? 0 : 1);
        switch (pendingTab) {
            case 0:
                updateFollowState(bean, pendingHolder.follow0, pendingHolder.followImg0);
                break;
            case 1:
                updateFollowState(bean, pendingHolder.follow1, pendingHolder.followImg1);
                break;
            case 2:
                updateFollowState(bean, pendingHolder.follow2, pendingHolder.followImg2);
                break;
        }

        if (this.listener != null) {
            this.listener.onGroupFollowToggled(bean);
        }
    }

    /**
     * Followed groups show the followed text with the follow image gone; the rest show the follow
     * text with the image visible.
     */
    private void updateFollowState(GroupBean item, TextView textView, ImageView imageView) {
        if (item.isFollow()) {
            textView.setText(R.string.followed);
            imageView.setVisibility(View.GONE);
        } else {
            textView.setText(R.string.follow);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Both buttons close the dialog; only the positive one toggles.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                AlertDialog alertDialog = (AlertDialog) dialog;
                // The group is read from the dialog window's decor-view tag; a null tag leaves the
                // follow state as it was.
                GroupBean target = (GroupBean) alertDialog.getWindow().getDecorView().getTag();
                if (target != null) {
                    toggleFollow(target);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }

    /**
     * One row's widgets, three of each; the suffix 0, 1 or 2 is the cell slot and matches
     * pendingTab.
     */
    static class ViewHolder {
        public View row0;
        public View row1;
        public View row2;
        public SimpleDraweeView cover0;
        public SimpleDraweeView cover1;
        public SimpleDraweeView cover2;
        public TextView name0;
        public TextView name1;
        public TextView name2;
        public RelativeLayout container0;
        public RelativeLayout container1;
        public RelativeLayout container2;
        public TextView follow0;
        public TextView follow1;
        public TextView follow2;
        public TextView memberNum0;
        public TextView memberNum1;
        public TextView memberNum2;
        public ImageView followImg0;
        public ImageView followImg1;
        public ImageView followImg2;

        private ViewHolder() {
        }
    }
}
