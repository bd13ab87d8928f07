package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Grid of MyLevelActivity: backpack slots (BagItem, empty placeholders included) or shop goods
 * (GroupInfo), in the item layout set with setItemLayoutRes. Position 0 is the header slot that
 * PullToZoomRecyclerView fills with its own header view.
 */
public class BackpackAdapter extends HeaderFooterAdapter<Object> {

    /**
     * Also serves as the view type: getDataViewType returns this layout id and
     * createDataViewHolder inflates it, so a change only affects holders created afterwards.
     */
    private int itemLayoutRes = R.layout.layout_backpack_prop_recycler_item;

    public void setItemLayoutRes(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    public BackpackAdapter() {
        // Present from the start, so the header (and the views MyLevelActivity posts to) is laid
        // out before any data arrives.
        addHeader(new ItemHolder(new View(GuangQuanApplication.getInstance())));
    }

    /** Takes the backpack (BagItem) and the shop (GroupInfo) lists alike. */
    @Override
    public void setData(List list) {
        // Raw List, so the BagItem and GroupInfo lists both pass.
        super.setData(list);
    }

    @Override
    protected int getDataViewType() {
        return itemLayoutRes;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id here, taken from itemLayoutRes.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        ItemHolder h = (ItemHolder) holder;
        if (data instanceof BagItem) {
            BagItem item = (BagItem) data;
            // An id of 0 or below is an empty slot: no image, no name, no count and no badges.
            boolean empty = item.id <= 0;
            setImage(h.image, empty ? null : item.imageUrl);
            // A custom name that is empty or the text "null" falls back to the props name.
            setText(h.name, empty ? "" : (TextUtils.isEmpty(item.customName) || "null".equalsIgnoreCase(item.customName)
                    ? item.name : item.customName));
            // Count shown only above 1, e.g. 3 gives "x3"; a single item shows none.
            setText(h.count, empty || item.count <= 1 ? "" : "x" + item.count);
            setVisible(h.newBadge, !empty && item.isNew);
            setVisible(h.usedBadge, !empty && item.inUse != 0);
        } else if (data instanceof GroupInfo) {
            GroupInfo goods = (GroupInfo) data;
            setImage(h.image, goods.avatar);
            setText(h.name, goods.name);
            setText(h.count, goods.description);
            setVisible(h.newBadge, false);
            setVisible(h.usedBadge, false);
        }
    }

    /**
     * Views are null-checked because the header's bare View has none of these ids, so all its
     * ItemHolder fields are null.
     */
    private static void setImage(SimpleDraweeView view, String url) {
        if (view != null) {
            // An empty url clears the image instead of parsing "".
            view.setImageURI(TextUtils.isEmpty(url) ? null : UriUtil.parseUri(url));
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView name;
        final TextView count;
        final View newBadge;
        final View usedBadge;

        ItemHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_image);
            name = (TextView) itemView.findViewById(R.id.tv_item_name);
            count = (TextView) itemView.findViewById(R.id.tv_item_count);
            newBadge = itemView.findViewById(R.id.iv_item_new);
            usedBadge = itemView.findViewById(R.id.iv_item_used);
        }
    }
}
