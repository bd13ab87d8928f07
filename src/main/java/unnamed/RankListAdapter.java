/*
 * Adapts a list of RankTopic rows. setData replaces the rows and addData appends a further page,
 * each notifying the list. getView binds the title, sub title and first picture.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.fragments.RanksFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the day ranks: one topic each, with its title, sub title and first picture.
 */
public class RankListAdapter extends BaseAdapter {
    private final RanksFragment fragment;
    /**
     * A private copy, so later changes to the list passed in do not reach the adapter.
     */
    private final List<RankTopic> topics = new ArrayList<RankTopic>();

    public RankListAdapter(RanksFragment fragment, List<RankTopic> topics) {
        this.fragment = fragment;
        if (topics != null) {
            this.topics.addAll(topics);
        }
    }

    public void setData(List<RankTopic> data) {
        topics.clear();
        if (data != null) {
            topics.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<RankTopic> data) {
        if (data != null) {
            // Null data changes nothing and triggers no redraw.
            topics.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public RankTopic getItem(int position) {
        // Positions outside the list give null instead of throwing.
        return position >= 0 && position < topics.size() ? topics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when setData replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_topic,
                    parent, false);
        }
        RankTopic topic = getItem(position);
        ((TextView) convertView.findViewById(R.id.rank_topic_title)).setText(topic.title);
        ((TextView) convertView.findViewById(R.id.rank_topic_subtitle)).setText(topic.subTitle);
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.rank_topic_img);
        if (topic.items != null && !topic.items.isEmpty()) {
            // The image URI comes from the first picture's getCity() value.
            image.setImageURI(UriUtil.parseUri(topic.items.get(0).getCity()));
        } else {
            // Clearing the image keeps a recycled row from showing the previous topic's picture.
            image.setImageURI((android.net.Uri) null);
        }
        return convertView;
    }
}
