/*
 * Keeps its own copy of the recommended subjects and binds each one to an image and a name in a
 * RecyclerView row. Tapping a row starts AlbumActivity with that subject's id. setData replaces
 * the whole list and redraws every row.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.AlbumActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal row of recommended subjects above the past list; a tap opens the album.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.Holder> {
    /**
     * Holds the adapter's own copy, so later changes to the list passed to setData do not show
     * until setData is called again.
     */
    private final List<DetailBean> items = new ArrayList<DetailBean>();

    /**
     * Clears first, so null or an empty list leaves the row empty instead of keeping the old
     * subjects; for example, setData(null) after three items makes getItemCount return 0.
     */
    public void setData(List<DetailBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener can capture it. Each bind sets a new listener, so a recycled
        // holder opens the subject it now shows, not one it showed before.
        final DetailBean bean = items.get(position);
        holder.image.setImageURI(UriUtil.parseUri(bean.smallImageUrl));
        holder.name.setText(bean.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AlbumActivity.class);
                intent.putExtra("param_sid", bean.subjectId);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two views once per inflated row, so binding does no findViewById calls.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.recommend_img);
            name = (TextView) view.findViewById(R.id.recommend_name);
        }
    }
}
