/*
 * Shows a flat list of live entries two to a row in a list view: adapter row n covers entries 2n
 * and 2n+1 and fills a left card and a right card in one inflated layout. Child views are found
 * once per inflated row and kept in a holder stored as the row's tag. Both cards use the adapter
 * as their click listener. Each card carries its entry as a tag, so a click reads the entry back
 * and opens the live player, and clicks that come within one second of the last counted click are
 * dropped.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.OfficialLevelView;
import com.dorvelio.widgets.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class DoubleColumnAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Entries in display order, kept as the adapter's own copy, so later changes to the caller's
     * list do not show up here.
     */
    private List<ListEntry> items;

    private LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * Elapsed-realtime stamp of the last counted card click. It starts at zero.
     */
    private long lastClickTime;

    public DoubleColumnAdapter(BaseActivity activity, List<ListEntry> items) {
        inflater = LayoutInflater.from(activity);
        if (items != null)
            this.items = new ArrayList<>(items);
        else
            this.items = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Each row holds two entries, so the count rounds up: 5 entries give 2 + 1 = 3 rows, and
        // the last row has only a left card. 0 entries give 0 rows.
        return (items.size() / 2) + items.size() % 2;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Looks up by flat entry index, the same index space bindPair uses, not by row.
     */
    public ListEntry getItemAt(int position) {
        // An index past the end yields null, which bindPair uses to hide the right card of an odd
        // last row.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoubleColumnHolder holder;
        if (convertView == null) {
            // The row is not attached here because the list view adds the returned view itself.
            convertView = inflater.inflate(R.layout.item_live_double_column_adapter, parent, false);
            holder = new DoubleColumnHolder();
            holder.bindViews(convertView);
            // Listeners are set only when a row is first inflated, and recycled rows keep them.
            holder.bindClick(this);
            convertView.setTag(holder);
        } else {
            holder = (DoubleColumnHolder) convertView.getTag();
        }

        // Runs for both fresh and recycled rows, so it must overwrite everything an earlier
        // binding set.
        bindPair(holder, position);
        return convertView;
    }

    public void appendItems(List<ListEntry> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike appendItems, a null list still clears the entries and refreshes, which leaves an
     * empty grid.
     */
    public void setItems(List<ListEntry> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        switch (viewId) {
            case R.id.feed_list_content_0:
            case R.id.feed_list_content_1:
                // A click counts only if at least 1000 ms of elapsed realtime have passed since
                // the last counted one, so wall-clock changes do not matter. With the last click
                // at 5000, a click at 5600 is dropped and one at 6000 is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    ListEntry item = (ListEntry) v.getTag();
                    if (item != null && item.user != null) {
                        // Items without a user are ignored.
                        AppHelper.openLivePlayer(activity, item.liveId, item.user.getUid());
                        // Swaps the default entry animation for a slide from the bottom with no
                        // exit animation. It is called right after the player is started.
                        activity.overridePendingTransition(R.anim.activity_bottom_in, 0);
                    }
                    // The stamp is updated even when the entry has no user, so such a click still
                    // opens a new one-second window.
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                break;
        }

    }

    private void bindPair(DoubleColumnHolder holder, int position) {
        // Row n binds entries 2n on the left and 2n+1 on the right. For example, row 2 binds
        // entries 4 and 5.
        ListEntry item = getItemAt(position * 2);
        if (item != null) {
            // Visibility is reset because a recycled row may have had this card hidden.
            holder.leftContainer.setVisibility(View.VISIBLE);
            // onClick reads this tag back to find the tapped entry.
            holder.leftContainer.setTag(item);
            holder.leftImage.setImageURI(UriUtil.parseUri(item.coverUrl));
            if (item.user != null) {
                // Level 9 selects the OFFICIAL tag style and the red name color. Any other level
                // shows a badge from the score clamped to at least 1, so a score of 0 or below
                // shows as 1.
                if (item.user.getLevel() == 9) {
                    holder.leftName.setTextColor(activity.getResources().getColor(R.color.color_ffff3c3c));
                    holder.leftLevel.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
                } else {
                    int lv = item.user.getScore() < 1 ? 1 : item.user.getScore();
                    holder.leftLevel.setLevel(lv);
                    holder.leftName.setTextColor(activity.getResources().getColor(R.color.color_333333));
                }
                holder.leftName.setText(item.user.getNickname());
                // An empty or null title falls back to a fixed placeholder string.
                holder.leftIntro.setText(TextUtils.isEmpty(item.title) ? "直播中..." : item.title);
            }
        } else
            holder.leftContainer.setVisibility(View.INVISIBLE);

        // The right card follows the same rules as the left. A missing entry makes it INVISIBLE
        // rather than GONE, so it keeps its layout space.
        item = getItemAt(position * 2 + 1);
        if (item != null) {
            holder.rightContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setTag(item);
            holder.rightImage.setImageURI(UriUtil.parseUri(item.coverUrl));
            if (item.user != null) {
                if (item.user.getLevel() == 9) {
                    holder.rightName.setTextColor(activity.getResources().getColor(R.color.color_ffff3c3c));
                    holder.rightLevel.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
                } else {
                    int lv = item.user.getScore() < 1 ? 1 : item.user.getScore();
                    holder.rightLevel.setLevel(lv);
                    holder.rightName.setTextColor(activity.getResources().getColor(R.color.color_333333));
                }
                holder.rightName.setText(item.user.getNickname());
                holder.rightIntro.setText(TextUtils.isEmpty(item.title) ? "直播中..." : item.title);
            }
        } else
            holder.rightContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Caches the ten child views of one two-card row, so lookups happen once per inflated view.
     */
    static class DoubleColumnHolder {

        public View leftContainer, rightContainer;
        public SquareImageView leftImage;

        public OfficialLevelView leftLevel;

        public SquareImageView rightImage;

        public OfficialLevelView rightLevel;

        public TextView leftName;
        public TextView leftIntro;

        public TextView rightName;

        public TextView rightIntro;

        private DoubleColumnHolder() {}

        public void bindViews(View view) {
            leftContainer = view.findViewById(R.id.feed_list_content_0);
            leftImage = (SquareImageView) view.findViewById(R.id.feed_list_iv_pic_0);
            leftName = (TextView) view.findViewById(R.id.feed_list_user_name_0);
            leftIntro = (TextView) view.findViewById(R.id.feed_list_user_intro_0);
            leftLevel = (OfficialLevelView) view.findViewById(R.id.item_official_level_0);

            rightContainer = view.findViewById(R.id.feed_list_content_1);
            rightImage = (SquareImageView) view.findViewById(R.id.feed_list_iv_pic_1);
            rightName = (TextView) view.findViewById(R.id.feed_list_user_name_1);
            rightIntro = (TextView) view.findViewById(R.id.feed_list_user_intro_1);
            rightLevel = (OfficialLevelView) view.findViewById(R.id.item_official_level_1);
        }

        private void bindClick(View.OnClickListener listener) {
            // Listeners are attached only when both card containers exist in the layout.
            if (leftContainer != null && rightContainer != null) {
                leftContainer.setOnClickListener(listener);
                rightContainer.setOnClickListener(listener);
            }
        }
    }

}
