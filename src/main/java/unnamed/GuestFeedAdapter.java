/*
 * Lays out one list from two: positions below users.size() are users, and the rest cut feeds into
 * rows of three pictures. setData replaces both lists, while appendData adds pictures only.
 * getView picks the row type by comparing the position with users.size().
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.GuestActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The guest feed: a row per recommended user (avatar, name, intro), then the pictures three to a
 * row. A guest only looks: nothing here opens another screen.
 */
public class GuestFeedAdapter extends BaseAdapter {

    private static final int TYPE_USER = 0;
    private static final int TYPE_PICTURES = 1;
    private static final int PER_ROW = 3;
    /**
     * Cell views of a picture row, left to right.
     */
    private static final int[] PICTURE_IDS = {R.id.intst_iv_pic0, R.id.intst_iv_pic1, R.id.intst_iv_pic2};

    private final LayoutInflater inflater;
    private final List<User> users = new ArrayList<User>();
    private final List<FeedItem> feeds = new ArrayList<FeedItem>();

    public GuestFeedAdapter(GuestActivity activity) {
        inflater = LayoutInflater.from(activity);
    }

    /** Replaces everything with this result (its users, when present, and its pictures). */
    public void setData(GuestFeedResult result) {
        users.clear();
        feeds.clear();
        // A null result leaves both lists empty, and users stay empty when the result carries
        // none. No change notification is sent here.
        if (result != null) {
            if (result.userInfo != null && result.userInfo.users != null) {
                users.addAll(result.userInfo.users);
            }
            feeds.addAll(result.feeds);
        }
    }

    /** Adds the pictures of a further page and refreshes the list. */
    public void appendData(GuestFeedResult result) {
        if (result != null) {
            feeds.addAll(result.feeds);
        }
        notifyDataSetChanged();
    }

    private int pictureRows() {
        // Rounds up: 7 pictures give (7 + 2) / 3 = 3 rows, the last holding one picture.
        return (feeds.size() + PER_ROW - 1) / PER_ROW;
    }

    @Override
    public int getCount() {
        // Example: 2 users and 7 pictures give 5 positions, with 0 and 1 as users and 2 to 4 as
        // picture rows.
        return users.size() + pictureRows();
    }

    @Override
    public Object getItem(int position) {
        // Picture rows have no single item, so they return null.
        return position < users.size() ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row types, so a recycled view is reused only for a row of its own layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < users.size() ? TYPE_USER : TYPE_PICTURES;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_USER) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_user, parent, false);
                // The follow button is hidden once, at inflation, and recycled user rows keep it
                // hidden.
                convertView.findViewById(R.id.item_user_follow).setVisibility(View.GONE);
            }
            User user = users.get(position);
            // Takes the small avatar when it is set, else the full one. An empty url clears the
            // image.
            String avatar = !TextUtils.isEmpty(user.getAvatarSmall()) ? user.getAvatarSmall() : user.getAvatar();
            ((SimpleDraweeView) convertView.findViewById(R.id.item_user_avatar))
                    .setImageURI(TextUtils.isEmpty(avatar) ? null : UriUtil.parseUri(avatar));
            ((TextView) convertView.findViewById(R.id.item_user_name)).setText(user.getNickname());
            ((TextView) convertView.findViewById(R.id.item_user_intro)).setText(user.getIntro());
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_intst_img, parent, false);
        }
        // Index of the row's first picture: position 4 with 2 users gives (4 - 2) * 3 = 6.
        int first = (position - users.size()) * PER_ROW;
        for (int i = 0; i < PER_ROW; i++) {
            SimpleDraweeView picture = (SimpleDraweeView) convertView.findViewById(PICTURE_IDS[i]);
            if (first + i < feeds.size()) {
                String url = feeds.get(first + i).getUrl();
                picture.setVisibility(View.VISIBLE);
                picture.setImageURI(TextUtils.isEmpty(url) ? null : UriUtil.parseUri(url));
            } else {
                // Cells past the last picture are INVISIBLE rather than GONE, so they still take
                // their space and the filled cells keep their place.
                picture.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
