/*
 * Lays out a user's feed pictures three per list row and opens the feed detail at the tapped
 * picture. getView maps a row position to item indexes position*3 to position*3+2, tags each
 * filled image with its item index and hides the rest. onEventBackgroundThread finds an item by
 * timestamp and hands it to MainHandler on the main looper, which removes it, refreshes, and shows
 * the list's empty footer once no items remain. The adapter is the click listener of every image
 * view.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.widgets.AspectRatioImageView;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.PullToZoomListView;

import java.lang.ref.WeakReference;

/**
 * 个人页面-图片九宫格，三张一列。
 */
public class UserImageGridAdapter extends BaseListAdapter<FeedItem> implements View.OnClickListener {

    /**
     * Bound to the main looper, so removal and refresh run on the UI thread whatever thread
     * delivers the event.
     */
    private Handler handler;
    private LayoutInflater inflater;
    private int spacing;// 图片间间距
    private ListView listView;

    public UserImageGridAdapter(Context context, ListView lv) {
        super(context, -1);
        this.inflater = LayoutInflater.from(context);
        this.handler = new MainHandler(Looper.getMainLooper(), this, lv);
        // 2dp in pixels, used as the bottom padding between rows.
        this.spacing = AppHelper.dpToPx(2.0F);
        this.listView = lv;
    }

    @Override
    public int getCount() {
        // Row count: ceil(n / 3), so 7 pictures make 3 rows. super.getCount() gives the picture
        // count.
        return (int) Math.ceil(super.getCount() / 3f);
    }

    /**
     * Looks for the first item whose timestamp equals holder.value and posts it as message 1; with
     * no match nothing is posted.
     */
    public void onEventBackgroundThread(IdHolder holder) {
        FeedItem target = null;
        if (super.getCount() > 0) {
            FeedItem cache;
            for (int i = 0; i < super.getCount(); i++) {
                cache = getItem(i);
                if (cache != null && cache.getTimestamp() == holder.value) {
                    target = cache;
                    break;
                }
            }
        }
        if (target != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = target;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_user_image, null);
            holder = new ViewHolder();
            holder.image1 = (AspectRatioImageView) convertView.findViewById(R.id.item_user_feed_img1);
            holder.image2 = (AspectRatioImageView) convertView.findViewById(R.id.item_user_feed_img2);
            holder.image3 = (AspectRatioImageView) convertView.findViewById(R.id.item_user_feed_img3);
            holder.image1.setOnClickListener(this);
            holder.image2.setOnClickListener(this);
            holder.image3.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags and visibility are reset on every bind, so a recycled row's hidden or stale image
        // cannot open a wrong item; a null tag makes onClick ignore the tap.
        holder.image1.setTag(null);
        holder.image2.setTag(null);
        holder.image3.setTag(null);
        holder.image1.setVisibility(View.VISIBLE);
        holder.image2.setVisibility(View.VISIBLE);
        holder.image3.setVisibility(View.VISIBLE);

        int first = position * 3;
        int second = position * 3 + 1;
        int third = position * 3 + 2;
        FeedItem item1;
        FeedItem item2;
        FeedItem item3;
        if (first < super.getCount()) {
            item1 = getItem(first);
            bindImage(item1, holder.image1, first);
        } else {
            // A missing cell is cleared and made INVISIBLE, so it keeps its space and the filled
            // cells stay in their columns.
            holder.image1.setImageURI((String)null);
            holder.image1.setVisibility(View.INVISIBLE);
        }
        if (second < super.getCount()) {
            item2 = getItem(second);
            bindImage(item2, holder.image2, second);
        } else {
            holder.image2.setImageURI((String)null);
            holder.image2.setVisibility(View.INVISIBLE);
        }
        if (third < super.getCount()) {
            item3 = getItem(third);
            bindImage(item3, holder.image3, third);
        } else {
            holder.image3.setImageURI((String)null);
            holder.image3.setVisibility(View.INVISIBLE);
        }
        // Only the last row has no bottom gap. With 7 pictures, row 1 ends at index 5 and 6 < 7,
        // so it gets the spacing; row 2 ends at 8 and 9 >= 7, so its padding is 0. With 6 pictures
        // row 1 is last, since 6 >= 6.
        if ((third + 1) >= super.getCount()) {
            convertView.setPadding(0, 0, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, this.spacing);
        }
        return convertView;
    }

    private void bindImage(FeedItem item, AspectRatioImageView imageView, int index) {
        // The absolute item index, not the row position, is what onClick passes on.
        imageView.setTag(Integer.valueOf(index));
        imageView.setImageURI(item.getSmallPicUrl());
    }

    @Override
    public void onClick(View v) {
        // Opens the feed detail with the whole item list, 0, and the tapped picture's index.
        Integer index = (Integer) v.getTag();
        if (index != null) {
            AppHelper.openFeedDetail(this.getContext(), this.getItems(), 0, index);
        }
    }

    public class ViewHolder {
        private AspectRatioImageView image1;
        private AspectRatioImageView image2;
        private AspectRatioImageView image3;

        protected ViewHolder() {
        }
    }

    /**
     * Holds the adapter and list weakly so pending messages do not keep them alive; a collected
     * adapter makes the message a no-op.
     */
    static class MainHandler extends Handler {
        private WeakReference<UserImageGridAdapter> adapterRef;
        private WeakReference<ListView> listViewRef;

        public MainHandler(Looper looper, UserImageGridAdapter adapter, ListView lv) {
            super(looper);
            this.adapterRef = new WeakReference<>(adapter);
            this.listViewRef = new WeakReference<>(lv);
        }

        @Override
        public void handleMessage(Message msg) {
            UserImageGridAdapter adapter = adapterRef.get();
            if (adapter == null) return;
            if (msg.what == 1) {
                // getCount here is the row count, which is above 0 exactly when any picture is
                // left.
                if (adapter.getCount() > 0) {
                    adapter.remove((FeedItem) msg.obj);
                    adapter.notifyDataSetChanged();
                }
                ListView ptzl = listViewRef.get();
                // Once the last picture is gone, the empty footer is shown in the form each of the
                // two handled list types offers; any other ListView gets nothing.
                if (adapter.getCount() <= 0 && ptzl != null) {
                    if (ptzl instanceof GuangquanListView) {
                        ((GuangquanListView) ptzl).setEmptyFooterImage(R.drawable.empty_picture,
                                R.string.empty_no_picture);
                        ((GuangquanListView) ptzl).setEmptyFooterVisible(true);
                    } else if (ptzl instanceof PullToZoomListView) {
                        ((PullToZoomListView) ptzl).showEmptyFooter(true, R.drawable.empty_picture, R.string.empty_no_picture);
                    }
                }
            }
        }
    }
}
