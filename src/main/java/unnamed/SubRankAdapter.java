/*
 * Copies the rank's items into the adapter's own list and binds each row to an image and a
 * one-based rank number. The image URI comes from the item's getCity value, passed through
 * UriUtil.parseUri, so an empty value loads nothing. A tap passes the whole list and the tapped
 * position to the feed detail.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.SubRankActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranked pictures of one topic in two staggered columns, numbered from 1; a tap opens the
 * picture's detail.
 */
public class SubRankAdapter extends RecyclerView.Adapter<SubRankAdapter.Holder> {
    private final SubRankActivity activity;
    private final List<FeedItem> items = new ArrayList<FeedItem>();

    /**
     * A null rank, or one without items, leaves the list empty rather than failing.
     */
    public SubRankAdapter(SubRankActivity activity, RankInfo rank) {
        this.activity = activity;
        if (rank != null && rank.getItems() != null) {
            items.addAll(rank.getItems());
        }
    }

    public void setData(RankInfo rank) {
        // Clearing first lets a null rank empty the list; notifyDataSetChanged then redraws every
        // row.
        items.clear();
        if (rank != null && rank.getItems() != null) {
            items.addAll(rank.getItems());
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_rank, parent,
                false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        FeedItem item = items.get(position);
        holder.image.setImageURI(UriUtil.parseUri(item.getCity()));
        // Ranks count from 1: position 0 shows 1, position 4 shows 5.
        holder.number.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final so the listener keeps the row it was bound for; the detail
                // gets the live list, not a copy.
                AppHelper.openFeedDetail(activity, items, 0, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView number;

        Holder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.sub_rank_img);
            number = (TextView) view.findViewById(R.id.sub_rank_num);
        }
    }
}
