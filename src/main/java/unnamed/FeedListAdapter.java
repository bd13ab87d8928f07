/*
 * Feeds one ListView with two kinds of rows: pending image uploads come first, then a mixed list
 * of feed posts and live entries, and each kind has its own layout and view type. Upload rows come
 * from setUploadItems and updateUpload, while feed rows are appended by addFeedItems and emptied
 * by clearItems. getItem maps a list position across both lists. Taps on row children reach
 * onClick, which switches on the view id and reads the object stored in the tapped view's tag;
 * whole-row taps go through onItemClick. onEventBackgroundThread finds a post by timestamp and
 * hands it to a main-looper handler, which removes it and shows an empty footer when no rows
 * remain.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.widgets.FeedItemView;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.LikesView;
import com.dorvelio.widgets.OfficialLevelView;
import com.dorvelio.widgets.PullToZoomListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeedListAdapter extends BaseAdapter implements DialogInterface.OnClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Holds FeedItem and ListEntry objects. Rows after the upload rows index into it at their
     * position minus the upload count.
     */
    private List<Object> feedItems = new ArrayList<Object>();
    /**
     * Pending uploads shown ahead of every feed row. updateUpload inserts new ones at index 0, so
     * the newest upload is on top.
     */
    private List<UploadImgBean> uploadItems = new ArrayList<UploadImgBean>();
    /**
     * Image ids of uploads that reached status 2. clearItems drops upload rows whose id is listed
     * here.
     */
    private List<Long> finishedUploadIds = new ArrayList<Long>();
    private final LayoutInflater inflater;
    /**
     * Asked to refresh when an upload reaches status 2, so the finished post can be reloaded into
     * the feed.
     */
    private final Refreshable listener;
    /**
     * Bound to the main looper, so the removal posted from onEventBackgroundThread changes the
     * list on the UI thread.
     */
    private FeedListHandler handler;
    private ListView listView;
    /**
     * Together with lastClickTime, remembers the last row tap for the 800 ms repeat filter in
     * onItemClick.
     */
    private int lastClickPosition = 0;
    private long lastClickTime = 0;
    private LikesView likesView;
    /**
     * fromPage and fromId are passed through to openFeedDetailWithType; both stay -1 until set.
     */
    private int fromPage = -1;
    private long fromId = -1;
    private BaseActivity activity;

    public FeedListAdapter(final BaseActivity activity, final Refreshable listener, ListView listView,int fromPage) {
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.listView = listView;
        this.fromPage = fromPage;
        this.activity = activity;
        // The handler keeps only weak references to this adapter and the list view.
        handler = new FeedListHandler(Looper.getMainLooper(), this,listView);
    }

    public void setLikesView(LikesView likesView) {
        this.likesView = likesView;
    }

    /**
     * Must cover the three values getItemViewType returns (0, 1 and 2), or a recycled view of one
     * layout could be handed to getView for another.
     */
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Uploads are type 0 and live entries type 2. Everything else is type 1 and gets the feed
        // post layout, including the null returned past the end.
        Object item = this.getItem(position);
        if (item instanceof ListEntry) {
            return 2;
        } else if (item instanceof UploadImgBean) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        int feedSize = feedItems == null ? 0 : feedItems.size();
        int uploadSize = uploadItems == null ? 0 : uploadItems.size();

        return feedSize + uploadSize;
    }

    @Override
    public Object getItem(int position) {
        // Example: with 2 uploads and 5 feed items, position 1 is uploadItems[1], position 2 is
        // feedItems[0], position 6 is feedItems[4], and position 7 yields null.
        int feedSize = feedItems != null ? feedItems.size() : 0;
        int uploadSize = uploadItems != null ? uploadItems.size() : 0;

        if (position < uploadSize) {
            return uploadItems.get(position);
        } else if (position < uploadSize + feedSize) {
            return feedItems.get(position - uploadSize);
        } else {
            return null;
        }

    }

    /**
     * Looks for the first FeedItem whose timestamp equals event.value, skipping ListEntry rows and
     * ignoring any exception thrown while reading a single item. Only a match posts a message;
     * FeedListHandler does the actual removal.
     */
    public void onEventBackgroundThread(IdHolder event) {
        FeedItem target = null;
        if (feedItems != null && feedItems.size() > 0) {
            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i) instanceof FeedItem) {
                    try {
                        FeedItem item = (FeedItem) feedItems.get(i);
                        if (item.getTimestamp() == event.value) {
                            target = item;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        if (target != null) {
            Message msg = Message.obtain();
            // What 1 is the only message code FeedListHandler acts on.
            msg.what = 1;
            msg.obj = target;

            handler.sendMessage(msg);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = null;

        int type = getItemViewType(position);
        Logger.debug("follow", "viewType=" + type + ":" + position);
        FeedViewHolder holder;
        if (convertView == null) {
            // Both upload buttons send their taps to this adapter's onClick, which tells them
            // apart by view id.
            if (type == 0) {
                resultView = inflater.inflate(R.layout.item_upload_img, parent, false);
                holder = FeedViewHolder.fromUploadView(resultView);
                holder.funcButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);
                resultView.setTag(holder);
            } else if (type == 2) {
                resultView = inflater.inflate(R.layout.item_live, parent, false);
                holder = new FeedViewHolder();
                holder.avatarView = (SimpleDraweeView) resultView.findViewById(R.id.feed_list_user_image);
                holder.liveTitle = (TextView) resultView.findViewById(R.id.live_title);
                holder.funcButton = (ImageView) resultView.findViewById(R.id.feed_list_user_func);
                holder.contentImage = (SimpleDraweeView) resultView.findViewById(R.id.feed_list_image_content);
                holder.userNameText = (TextView) resultView.findViewById(R.id.feed_list_user_name);
                holder.timeText = (TextView) resultView.findViewById(R.id.feed_list_time_ago);
                holder.viewerCountText = (TextView) resultView.findViewById(R.id.viewer_num);
                holder.officialLevelView = (OfficialLevelView) resultView.findViewById(R.id.item_official_level);
                holder.locationText = (TextView) resultView.findViewById(R.id.feed_list_loc);
                // The function button and the avatar send their taps to onClick, which reads the
                // user from their tags.
                holder.funcButton.setOnClickListener(this);
                holder.avatarView.setOnClickListener(this);
                resultView.setTag(holder);
            } else {
                // The whole row is a FeedItemView. Its click listeners are attached on every bind
                // below, not here.
                resultView = inflater.inflate(R.layout.list_item_feed, parent, false);
                holder = FeedViewHolder.fromFeedItem((FeedItemView) resultView);
                ((FeedItemView) resultView).setLikesView(likesView);
                resultView.setTag(holder);

            }
        } else {
            resultView = convertView;
            holder = (FeedViewHolder) resultView.getTag();
        }

        // Status 0 shows both buttons, with the close icon on the function button. Status 1 hides
        // both buttons. Status 2 shows only the function button, with the ok icon. Any other
        // status leaves the text and buttons as the recycled view had them.
        if (type == 0) {
            UploadImgBean item = (UploadImgBean) getItem(position);
            holder.userAvatar.setImageURI(UriUtil.fromFilePath(item.imgPath));

            // The tags carry the upload to onClick. The upload_iv_iv1 view (deleteButton) cancels
            // the upload at once; the upload_iv_iv0 view (funcButton) asks for confirmation first.
            holder.funcButton.setTag(item);
            holder.deleteButton.setTag(item);

            switch (item.status) {
            case 0:
                holder.statusText.setText(R.string.publish_status_0);
                holder.funcButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);

                holder.funcButton.setImageResource(R.drawable.release_afterrelease_close);

                break;
            case 1:
                holder.statusText.setText(R.string.publish_status_1);
                holder.funcButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                break;
            case 2:
                holder.statusText.setText(R.string.publish_status_2);
                holder.funcButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.funcButton.setImageResource(R.drawable.release_afterrelease_ok);
                break;
            }

        } else if (type == 2) {
            ListEntry item = (ListEntry) getItem(position);
            // The relative time is computed once and cached on the entry, so later binds of the
            // same entry reuse the text.
            if (TextUtils.isEmpty(item.timeAgo)) {
                item.timeAgo = DateFormatter.formatTimeAgo(item.createTime);
            }
            holder.timeText.setText(item.timeAgo);
            holder.contentImage.setImageURI(UriUtil.parseUri(item.coverUrl));
            holder.avatarView.setImageURI(UriUtil.parseUri(item.user == null ? null : item.user.getAvatarSmall()));
            holder.userNameText.setText(item.user == null ? null : item.user.getNickname());

            // onClick opens this user's detail page when the avatar is tapped; a null user opens
            // nothing.
            holder.avatarView.setTag(item.user);

            holder.viewerCountText.setText(item.viewerCount + "人");
            // Location shows only when showLocation is 1. Otherwise INVISIBLE keeps its space and
            // the text is cleared.
            holder.locationText.setVisibility(item.showLocation == 1 ? View.VISIBLE : View.INVISIBLE);
            holder.locationText.setText(item.showLocation == 1 ? item.location : "");
            if (item.user != null) {
                // Level 9 gets the official tag and a red name. Other users get a level badge from
                // their score, with scores below 1 raised to 1 (score 0 shows level 1). With a
                // null user neither branch runs, so the badge and name colour keep what the
                // recycled view had.
                if (item.user.getLevel() == 9) {
                    holder.userNameText.setTextColor(resultView.getResources().getColor(R.color.color_ffff3c3c));
                    holder.officialLevelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
                } else {
                    int level = item.user.getScore() < 1 ? 1 : item.user.getScore();
                    holder.officialLevelView.setLevel(level);
                    holder.userNameText.setTextColor(resultView.getResources().getColor(R.color.color_333333));
                }
            }

            if (!TextUtils.isEmpty(item.title)) {
                // Visibility is changed only when it differs from the current value.
                if (holder.liveTitle.getVisibility() != View.VISIBLE) {
                    holder.liveTitle.setVisibility(View.VISIBLE);
                }
                holder.liveTitle.setText(item.title);
            } else {
                if (holder.liveTitle.getVisibility() != View.GONE) {
                    holder.liveTitle.setVisibility(View.GONE);
                }
            }

            // The function button is hidden on the current user's own entries and on entries
            // without a user. Only the visible button gets a tag.
            if (item.user == null || item.user.getUid() == UserSession.getUser().getUid()) {
                holder.funcButton.setVisibility(View.GONE);
            } else {
                holder.funcButton.setVisibility(View.VISIBLE);
                holder.funcButton.setTag(item.user);
            }

        } else {
            FeedItem item = (FeedItem) getItem(position);
            // A null item leaves the recycled view unchanged. Listeners are set again on every
            // bind so they follow the view's new data.
            if (item != null) {
                holder.feedItemView.setData(item);
                holder.feedItemView.setOnCommentBtnClick(this);
                holder.feedItemView.setFeedListCommentCountClickListener(this);
                holder.feedItemView.setFeedListLikedCountClickListener(this);
                holder.feedItemView.setFeedLikeusersHeartClickListener(this);
                holder.feedItemView.setOnSuperPraiseViewClick(this);
            }
        }

        return resultView;
    }

    @Override
    public void onClick(View v) {

        // Each case reads the object for the tapped row from v.getTag(), so a view reaching a case
        // must carry a tag of the type that case casts to.
        switch (v.getId()) {
        case R.id.upload_iv_iv1:
            UploadImgBean item = (UploadImgBean) v.getTag();
            // Only an upload still in status 0 is cancelled.
            if (item != null && item.status == 0) {
                FeedUpdateBus.getInstance().cancelUpload(item);
            }
            break;
        case R.id.upload_iv_iv0:
            ConfirmDialogHelper dialog = new ConfirmDialogHelper(activity);
            // This adapter receives the dialog's buttons. The tag carries the upload, which
            // onClick(DialogInterface, int) reads back.
            dialog.showMessageRes(R.string.delete, this, FeedListAdapter.this);
            dialog.setTag(v.getTag());
            break;
        case R.id.feed_list_image_content:
            FeedItem feedItem = (FeedItem) v.getTag();
            // Image detail opens only when the post has a non-empty URL.
            if (feedItem != null && !TextUtils.isEmpty(feedItem.getUrl())) {
                ArrayList<TrendSticker> infos = feedItem.getImages();
                AppHelper.openImageDetail(v.getContext(), feedItem.getUrl(), feedItem.getStatus(), feedItem.getViewCount(), infos);
            }
            break;

        case R.id.feed_list_user_image:
            User user = (User) v.getTag();
            if (user != null) {
                AppHelper.openUserDetail(v.getContext(), user);
            }
            break;
        case R.id.feed_list_user_hi:
            User to = (User) v.getTag();

            if (to != null) {
                AppHelper.openChatWithRelation(v.getContext(), to.getUid(), to.getNickname(), 0, to.getRelation());
            }

            break;
        case R.id.feed_list_comment_btn:
            FeedItem feed = (FeedItem) v.getTag();
            List<FeedItem> list = new ArrayList<FeedItem>(1);
            list.add(feed);

            // A one-element list opens the post. The third argument is 4 here and 1 for the like
            // heart and like count below.
            AppHelper.openFeedDetail(v.getContext(), list, 4, 0);
            break;
        case R.id.feed_likeusers_heart:
        case R.id.feed_likeusers_count_tv:
            FeedItem likeitem = (FeedItem) v.getTag();
            List<FeedItem> likelist = new ArrayList<FeedItem>(1);
            likelist.add(likeitem);

            AppHelper.openFeedDetail(v.getContext(), likelist, 1, 0);
            break;
        }

    }

    /**
     * Removes finished uploads, meaning status 2 or an id in finishedUploadIds, and keeps the
     * others. i steps back after each removal so the element shifted into slot i is still checked;
     * for [done, done, pending] both done rows go. All feed items are dropped. This method does
     * not call notifyDataSetChanged and leaves finishedUploadIds as it is.
     */
    public void clearItems() {
        if (uploadItems != null) {
            for (int i = 0; i < uploadItems.size(); i++) {
                if (uploadItems.get(i).status == 2) {
                    uploadItems.remove(i);
                    i--;
                } else if (finishedUploadIds != null && finishedUploadIds.contains(uploadItems.get(i).imageId)) {
                    uploadItems.remove(i);
                    i--;
                }
            }
        }

        if (feedItems != null) {
            feedItems.clear();
        }

    }

    /**
     * When feedItems is null, the caller's list object itself becomes the backing list; otherwise
     * items are appended.
     */
    public void addFeedItems(List<Object> mFeedItemList) {
        if (this.feedItems == null) {
            this.feedItems = mFeedItemList;
        } else {
            this.feedItems.addAll(mFeedItemList);
        }
        this.notifyDataSetChanged();
    }

    public void setUploadItems(List<UploadImgBean> uploadItems) {
        // Replaces the list reference and redraws.
        this.uploadItems = uploadItems;
        this.notifyDataSetChanged();
    }

    /**
     * Status -1 removes the upload. Status 2 records its id and asks the listener to refresh, and
     * the row stays until clearItems removes it. Any other status puts the upload on top unless
     * the list already contains it by equals. Every branch ends with a redraw.
     */
    public void updateUpload(UploadImgBean item) {
        if (item.status == -1) {
            uploadItems.remove(item);
        } else if (item.status == 2) {
            if (finishedUploadIds == null) {
                finishedUploadIds = new ArrayList<Long>();
            }

            finishedUploadIds.add(item.imageId);
            if (listener != null) {
                listener.refresh();
            }
        } else {
            if (!uploadItems.contains(item)) {
                uploadItems.add(0, item);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A second tap on the same row within 800 ms is ignored, while a tap on another row always
        // goes through. The time is not updated when a tap is ignored: taps on row 3 at 1000, 1500
        // and 1900 ms open it at 1000 and 1900 (1900 - 1000 = 900).
        if ((lastClickPosition == position) && SystemClock.elapsedRealtime() - lastClickTime < 800) {// 点击过快

        } else {
            lastClickPosition = position;
            lastClickTime = SystemClock.elapsedRealtime();

            // The item is taken from the parent's adapter, so the position resolves through any
            // header rows the ListView wraps around this adapter.
            Object item = parent.getAdapter().getItem(position);

            if (item != null && item instanceof FeedItem) {
                // Feed posts open in detail with fromPage and fromId. Upload rows match neither
                // branch and open nothing.
                List<FeedItem> list = new ArrayList<FeedItem>();
                list.add((FeedItem) item);
                AppHelper.openFeedDetailWithType(view.getContext(), list, 0, 0, fromPage, fromId);
            } else if (item != null && item instanceof ListEntry) {
                ListEntry feedItem = (ListEntry) item;
                // As in getView, a live entry without a user is checked; such an entry opens nothing.
                if (feedItem.user != null) {
                    AppHelper.openLivePlayer(activity, feedItem.liveId,feedItem.user.getUid());
                    // The slide-in animation is applied after the player activity is started.
                    activity.overridePendingTransition(R.anim.activity_bottom_in, 0);
                }
            }
        }

    }

    /**
     * Used by the next row tap that opens a feed post.
     */
    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button deletes the upload only while it is still in status 0. Every button
        // ends with the dialog dismissed.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // The upload to delete travels as the dialog decor view's tag, set through
            // ConfirmDialogHelper.setTag.
            Object tag = ((AlertDialog) dialog).getWindow().getDecorView().getTag();
            if (tag != null) {
                UploadImgBean item = (UploadImgBean) tag;
                if (item != null && item.status == 0) {
                    FeedUpdateBus.getInstance().deleteUpload(item);
                }
            }

            break;
        default:
            break;
        }
        dialog.dismiss();
    }

    /**
     * One holder class serves all three layouts. Only the fields of its own layout are filled, and
     * the rest stay null.
     */
    private static class FeedViewHolder {
        public SimpleDraweeView userAvatar;
        public ImageView funcButton;
        public ImageView deleteButton;
        public TextView statusText;

        // live item
        public TextView liveTitle;
        public SimpleDraweeView avatarView;
        public TextView userNameText;
        public TextView timeText;
        public TextView viewerCountText;
        public SimpleDraweeView contentImage;
        public OfficialLevelView officialLevelView;
        public TextView locationText;
        public FeedItemView feedItemView;

        public static FeedViewHolder fromUploadView(View resultView) {
            FeedViewHolder holder = new FeedViewHolder();
            holder.userAvatar = (SimpleDraweeView) resultView.findViewById(R.id.upload_iv_img);
            // funcButton is upload_iv_iv0 and deleteButton is upload_iv_iv1, the ids onClick
            // switches on.
            holder.funcButton = (ImageView) resultView.findViewById(R.id.upload_iv_iv0);
            holder.deleteButton = (ImageView) resultView.findViewById(R.id.upload_iv_iv1);
            holder.statusText = (TextView) resultView.findViewById(R.id.upload_tv_status);
            return holder;
        }

        public static FeedViewHolder fromFeedItem(FeedItemView feedItemView) {
            FeedViewHolder holder = new FeedViewHolder();

            // The row view is the FeedItemView itself, so nothing else needs to be looked up.
            holder.feedItemView = feedItemView;

            return holder;
        }
    }

    private static class FeedListHandler extends Handler {
        // Weak references so the handler does not hold on to the adapter and list view
        private WeakReference<FeedListAdapter> adapterRef;
        private WeakReference<ListView> listViewRef;

        public FeedListHandler(Looper mainLooper, FeedListAdapter adapter, ListView listView) {
            super(mainLooper);
            adapterRef = new WeakReference<FeedListAdapter>(adapter);
            listViewRef = new WeakReference<ListView>(listView);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the adapter has been collected, the message is dropped.
            FeedListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                if (msg.what == 1) {
                    if (adapter.feedItems != null && adapter.feedItems.size() > 0) {
                        // Removal matches by equals, and the list redraws only when something was
                        // removed.
                        if (adapter.feedItems.remove(msg.obj)) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // The empty-footer check runs whether or not a row was removed. Only the two
                    // list types below get a footer; other list views show nothing extra.
                    ListView mlistView = listViewRef.get();
                    if (mlistView != null) {
                        if (adapter.feedItems.size() <= 0) {
                            if (mlistView instanceof GuangquanListView) {
                                ((GuangquanListView) mlistView).setEmptyFooterImage(R.drawable.empty_picture, R.string.empty_no_picture);
                                ((GuangquanListView) mlistView).setEmptyFooterVisible(true);
                            } else if (mlistView instanceof PullToZoomListView) {
                                ((PullToZoomListView) mlistView).showEmptyFooter(true, R.drawable.empty_picture, R.string.empty_no_picture);
                            }
                        }
                    }
                }
            }
        }
    }

}
