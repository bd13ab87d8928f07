/*
 * Binds one row per UserFeeds entry from its own copy of the list: the user's small avatar and
 * nickname, then three fixed photo slots filled in order from the user's feeds. Photo taps are set
 * per slot in getView. Row taps arrive through onItemClick, which the adapter also implements, and
 * open AlbumUserPhotosActivity for that user within album sid.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.AlbumActivity;
import com.dorvelio.activitys.AlbumUserPhotosActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's photo tab: one row per user with up to three of the user's photos. A tap on a photo
 * opens it; a tap on the row opens all of that user's photos in the album.
 */
public class PhotoListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Slot views in display order; a user with more feeds than slots shows only the first three
     * here.
     */
    private static final int[] PHOTO_IDS = {R.id.album_photo_0, R.id.album_photo_1, R.id.album_photo_2};
    private final AlbumActivity activity;
    private final String sid;
    private final List<UserFeeds> items = new ArrayList<UserFeeds>();

    public PhotoListAdapter(AlbumActivity activity, List<UserFeeds> photos, String sid) {
        this.activity = activity;
        this.sid = sid;
        // Goes through updateData so the constructor gets the same copying and null handling as
        // later updates.
        updateData(photos);
    }

    public void updateData(List<UserFeeds> photos) {
        items.clear();
        if (photos != null) {
            items.addAll(photos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UserFeeds getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_album_photo, parent, false);
        }
        final UserFeeds row = getItem(position);
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.album_photo_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.album_photo_name);
        avatar.setImageURI(UriUtil.parseUri(row.user == null ? null : row.user.getAvatarSmall()));
        name.setText(row.user == null ? null : row.user.getNickname());
        for (int i = 0; i < PHOTO_IDS.length; i++) {
            SimpleDraweeView photo = (SimpleDraweeView) convertView.findViewById(PHOTO_IDS[i]);
            // A slot is filled only if the feed at that index exists and is not null.
            if (row.feeds != null && i < row.feeds.size() && row.feeds.get(i) != null) {
                final int index = i;
                FeedItem feed = row.feeds.get(i);
                photo.setVisibility(View.VISIBLE);
                // The small picture is preferred; a null or empty small URL falls back to the full
                // URL.
                photo.setImageURI(UriUtil.parseUri(feed.getSmallPicUrl() != null && feed.getSmallPicUrl().length() > 0 ? feed.getSmallPicUrl() : feed.getUrl()));
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the user's whole feed list with the tapped index, not only the
                        // one feed.
                        AppHelper.openFeedDetail(activity, row.feeds, 0, index);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots
                // stay in place. Clearing the listener stops a reused row from opening a photo it
                // no longer shows.
                photo.setVisibility(View.INVISIBLE);
                photo.setOnClickListener(null);
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted. With one header, position
        // 1 is item 0, and position 0 (the header) gives -1, which is ignored below.
        int index = position - (parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0);
        // Out-of-range positions and rows without a user do nothing.
        if (index < 0 || index >= items.size() || items.get(index).user == null) {
            return;
        }
        User user = items.get(index).user;
        Intent intent = new Intent(activity, AlbumUserPhotosActivity.class);
        intent.putExtra("param_title", user.getNickname());
        intent.putExtra("param_sid", sid);
        intent.putExtra("param_to_uid", user.getUid());
        activity.startActivity(intent);
    }
}
