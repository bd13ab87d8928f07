/*
 * Builds a list from TypedData rows whose type picks both the look and the tap action: 0 search, 1
 * section title (data is a string resource id), 2 new-friend user row (data is a ResultData), 3
 * "more", 4 entry row (data is an index into ENTRY_LABELS). User rows inflate item_user and every
 * other row is a plain TextView built in code, which gives the two view types. Taps open the
 * matching activity or an invitation share. onEventBackgroundThread changes the relation of a
 * listed user off the main thread and posts the redraw to the main looper.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.ContactsActivity;
import com.dorvelio.activitys.LastUserListActivity;
import com.dorvelio.activitys.NearbyUserActivity;
import com.dorvelio.activitys.NewFriendsActivity;
import com.dorvelio.activitys.SearchUsersActivity;
import com.dorvelio.activitys.WeiboFriendsActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-friends list (rows built by NewFriendsRequest.buildMenuItems): search, section titles,
 * a preview of new friends, "more", and the entries to contacts, Weibo friends, nearby people,
 * newest users and the WeChat/QQ invitations.
 */
public class FriendListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Indexed by the Integer data of type-4 rows, and openEntry switches on the same index, so an
     * entry's position here must match its case there.
     */
    private static final String[] ENTRY_LABELS = {"通讯录好友", "微博好友", "", "附近的人", "最新加入", "邀请微信好友", "邀请QQ好友"};

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Bound to the main looper so that a redraw asked for from the background event runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TypedData> items = new ArrayList<TypedData>();

    public FriendListAdapter(Activity activity, List<TypedData> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Replaces all rows, and a null list leaves the list empty.
     */
    public void updateItems(List<TypedData> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TypedData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 maps to view type 1 and every other type to 0. The result must stay below
        // getViewTypeCount (2) for ListView recycling to work.
        return getItem(position).type == 2 ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section titles are not enabled, so they neither highlight nor reach onItemClick.
        return getItem(position).type != 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypedData item = getItem(position);
        if (item.type == 2) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_user, parent, false);
            }
            ResultData data = (ResultData) item.data;
            NewFriendsAdapter.bindUserRow(convertView, data.data, NewFriendsAdapter.reason(data));
            return convertView;
        }
        // A view of view type 0 is always a TextView from newTextRow, so it can be reused. Style
        // is set again below because a recycled row may have been a title or an entry.
        TextView text = convertView instanceof TextView ? (TextView) convertView : newTextRow();
        text.setText(label(item));
        // Both branches set colour, size and background, so a recycled row never keeps the
        // previous row's style.
        if (item.type == 1) {
            text.setTextColor(Color.GRAY);
            text.setTextSize(13);
            text.setBackgroundColor(0xfff2f2f2);
        } else {
            text.setTextColor(Color.BLACK);
            text.setTextSize(16);
            text.setBackgroundColor(Color.WHITE);
        }
        return text;
    }

    private TextView newTextRow() {
        TextView text = new TextView(activity);
        // 12dp of padding on every side, converted to pixels.
        int padding = AppHelper.dpToPx(12f);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // List children need AbsListView.LayoutParams. Full width, with the height wrapping the
        // text.
        text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    private String label(TypedData item) {
        switch (item.type) {
            case 0:
                return "搜索光圈号/昵称";
            case 1:
                // Type 1 rows carry a string resource id, not text.
                return activity.getString((Integer) item.data);
            case 3:
                return "查看更多新朋友";
            case 4:
                int index = (Integer) item.data;
                // An index outside ENTRY_LABELS gives an empty label instead of throwing.
                return index >= 0 && index < ENTRY_LABELS.length ? ENTRY_LABELS[index] : "";
            default:
                return "";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the parent's lookup, which accounts for header rows, instead of getItem(position).
        // Anything that is not a TypedData is ignored.
        Object object = parent.getItemAtPosition(position);
        if (!(object instanceof TypedData)) {
            return;
        }
        TypedData item = (TypedData) object;
        switch (item.type) {
            case 0:
                activity.startActivity(new Intent(activity, SearchUsersActivity.class));
                break;
            case 2:
                ResultData data = (ResultData) item.data;
                // A new-friend row may have no user, and then the tap does nothing.
                if (data.data != null) {
                    AppHelper.openUserDetail(activity, data.data);
                }
                break;
            case 3:
                activity.startActivity(new Intent(activity, NewFriendsActivity.class));
                break;
            case 4:
                openEntry((Integer) item.data);
                break;
            default:
                break;
        }
    }

    private void openEntry(int index) {
        switch (index) {
            case 0:
                activity.startActivity(new Intent(activity, ContactsActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity, WeiboFriendsActivity.class));
                break;
            case 3:
                activity.startActivity(new Intent(activity, NearbyUserActivity.class));
                break;
            case 4:
                activity.startActivity(new Intent(activity, LastUserListActivity.class));
                break;
            case 5:
            case 6:
                // Index 5 shares to WeChat and 6 shares to QQ.
                invite(index == 5);
                break;
            default:
                break;
        }
    }

    private void invite(boolean weChat) {
        // ShareDialog needs a BaseActivity, so on any other activity the invitation does nothing.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        BaseActivity base = (BaseActivity) activity;
        ShareDialog share = ShareDialog.getInstance(base);
        String title = activity.getString(R.string.share_guangquan);
        String summary = activity.getString(R.string.settings_share_content);
        // The invitation link carries the current user's uid.
        String url = "http://www.invite.example/appdl5.html?uid=" + UserSession.getUser().getUid();
        if (weChat) {
            share.shareWebpage(base, title, summary, url, null, SendMessageToWX.Req.WXSceneSession);
        } else {
            share.shareToQQ(base, title, summary, url, null);
        }
    }

    /** A follow changed elsewhere: update the matching new friend and redraw. */
    public void onEventBackgroundThread(KeyTypePair relation) {
        // Iterates over a copy, so a refill of items during the loop does not break this iterator.
        for (TypedData item : new ArrayList<TypedData>(items)) {
            if (item.type == 2 && item.data instanceof ResultData) {
                User user = ((ResultData) item.data).data;
                // Matches by uid, updates only the first matching row, then stops.
                if (user != null && user.getUid() == relation.key) {
                    user.setRelation(relation.type);
                    // Adapter changes must be announced on the UI thread, and this method runs in
                    // the background.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }
    }
}
