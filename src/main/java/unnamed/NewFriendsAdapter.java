package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.NewFriendsActivity;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.OfficialLevelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the new-friends list (NewFriendsRequest items): the user, why they are suggested and a
 * follow button. A tap opens the profile; relation events update the row.
 */
public class NewFriendsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final NewFriendsActivity activity;
    private final LayoutInflater inflater;
    /**
     * Relation events can arrive off the main thread; redraws are posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A private copy: changes to the caller's list show only after setData or appendData.
     */
    private final List<ResultData> items = new ArrayList<ResultData>();

    public NewFriendsAdapter(NewFriendsActivity activity, List<ResultData> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setData(List<ResultData> data) {
        items.clear();
        // Always notifies; null data leaves the list empty.
        appendData(data);
    }

    public void appendData(List<ResultData> data) {
        if (data != null) {
            items.addAll(data);
        }
        // Notifies even for null data, unlike PastWonderfulAdapter.appendData.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ResultData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user, parent, false);
        }
        // A null user leaves the row's views as they were.
        bindUserRow(convertView, getItem(position).data, reason(getItem(position)));
        return convertView;
    }

    /** Type 1 Weibo friend, 2 friends in common, 4 phone contact; other types say nothing. */
    static String reason(ResultData item) {
        // A null message reads as empty, so code 2 then shows only the suffix.
        String message = item.message == null ? "" : item.message;
        switch (item.code) {
            case 1:
                return "微博好友: " + message;
            case 2:
                return message + "个共同好友";
            case 4:
                return "通讯录好友: " + message;
            default:
                // Other codes fall back to the user's own intro, or to empty text.
                return item.data == null || item.data.getIntro() == null ? "" : item.data.getIntro();
        }
    }

    /** Binds an item_user row: avatar, name, level, the second line and the follow button. */
    static void bindUserRow(View row, User user, String line) {
        if (user == null) {
            return;
        }
        SimpleDraweeView avatar = (SimpleDraweeView) row.findViewById(R.id.item_user_avatar);
        TextView nameView = (TextView) row.findViewById(R.id.item_user_name);
        OfficialLevelView levelView = (OfficialLevelView) row.findViewById(R.id.item_official_level);
        TextView introView = (TextView) row.findViewById(R.id.item_user_intro);
        FollowView followView = (FollowView) row.findViewById(R.id.item_user_follow);
        View onlineAnim = row.findViewById(R.id.onlive_anim);
        avatar.setImageURI(user.getAvatarSmall());
        nameView.setText(user.getNickname());
        nameView.setTextColor(Color.BLACK);
        levelView.setLevel(Math.max(1, user.getScore()));
        introView.setText(line);
        followView.setData(user);
        // onlive_anim may be absent from the row, so it is checked first.
        if (onlineAnim != null) {
            onlineAnim.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read from the parent, so positions account for any header views; anything else is
        // ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ResultData && ((ResultData) item).data != null) {
            AppHelper.openUserDetail(activity, ((ResultData) item).data);
        }
    }

    /** A follow changed elsewhere: update the matching user and redraw on the main thread. */
    public void onEventBackgroundThread(KeyTypePair relation) {
        // Iterates a copy, so changes to items during the loop cannot throw
        // ConcurrentModificationException.
        for (ResultData item : new ArrayList<ResultData>(items)) {
            // relation.key is matched against the uid; only the first matching row is updated.
            if (item.data != null && item.data.getUid() == relation.key) {
                item.data.setRelation(relation.type);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The relation changes on the calling thread; only the redraw runs on the
                        // main thread.
                        notifyDataSetChanged();
                    }
                });
                return;
            }
        }
    }
}
