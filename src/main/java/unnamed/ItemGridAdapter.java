package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over users shown two per row, which also reports vote results.
 */
public class ItemGridAdapter extends BaseAdapter implements ResultCallback, View.OnClickListener {

    private List<ActUserBean> items;
    private LayoutInflater inflater;
    private BaseActivity activity;
    @SuppressWarnings("unused")
    private ListView listView;
    private long groupId;

    public ItemGridAdapter(BaseActivity activity, List<ActUserBean> items, long key,
            ListView listView) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.listView = listView;
        this.groupId = key;
        // A null list becomes an empty one, so the count is never taken on null.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<ActUserBean>();
        }
    }

    @Override
    public int getCount() {
        // Rows are pairs, rounded up, for example 5 users give 3 rows.
        return (int) Math.ceil(this.items.size() / (double) 2);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null for an index at or past the end.
     */
    public ActUserBean getItemAt(int position) {
        return this.items.size() <= position ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row gets id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row holds two entrants, each in a user cell whose tap votes for them.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            for (int i = 0; i < 2; i++) {
                View cell = inflater.inflate(R.layout.item_user, row, false);
                cell.findViewById(R.id.item_user_follow).setVisibility(View.GONE);
                cell.setOnClickListener(this);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < 2; i++) {
            View cell = row.getChildAt(i);
            ActUserBean bean = getItemAt(position * 2 + i);
            cell.setTag(bean);
            cell.setVisibility(bean == null ? View.INVISIBLE : View.VISIBLE);
            if (bean != null) {
                ((SimpleDraweeView) cell.findViewById(R.id.item_user_avatar)).setImageURI(bean.actUser.getAvatarSmall());
                ((TextView) cell.findViewById(R.id.item_user_name)).setText(bean.actUser.getNickname());
                ((TextView) cell.findViewById(R.id.item_user_intro)).setText(String.valueOf(bean.actLikes));
            }
        }
        return row;
    }

    /**
     * Appends in place; a null list is ignored and no redraw happens.
     */
    public void appendItems(List<ActUserBean> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the backing list with the given one; a null list is ignored.
     */
    public void replaceItems(List<ActUserBean> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * The key is taken to be a Long.
     */
    @Override
    public void onErr(Object key, String msg) {
        showErrorTip((Long) key, msg);
    }

    @Override
    public void onSuc(Object key, ApiResult result) {
        showVoteResult((Long) key, result);
    }

    /**
     * Both callbacks dismiss the loading dialog before showing a tip.
     */
    public void showErrorTip(Long key, String msg) {
        this.activity.dismissLoading();
        this.activity.showTipDialog(R.drawable.popover_error, msg);
    }

    public void showVoteResult(Long key, ApiResult result) {
        this.activity.dismissLoading();
        this.activity.showTipDialog(0, R.string.vote_succ);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_content:
            this.activity.showLoading();
            LikeUserRequest.send(this, ((ActUserBean) v.getTag()).uid, groupId, 1);
            break;
        }
    }
}
