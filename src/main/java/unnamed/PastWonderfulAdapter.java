/*
 * Backs a list of past subjects from its own copy of the data. setData replaces the copy and
 * appendData extends it, and each then triggers a redraw. getView binds each row's cover, name and
 * description, and sets a tap that starts AlbumActivity with that row's subject id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.AlbumActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of past subjects (albums): cover, name and description; a tap opens the album.
 */
public class PastWonderfulAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter's own list. Callers' lists are copied in, so later changes to them do not show
     * until setData or appendData is called again.
     */
    private final List<DetailBean> items = new ArrayList<DetailBean>();

    public PastWonderfulAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DetailBean> data) {
        // Clearing comes first, so a null list empties the rows instead of keeping the old ones.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<DetailBean> data) {
        // A null page changes nothing and skips the redraw.
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_past_wonderful, parent,
                    false);
        }
        final DetailBean bean = items.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.past_img))
                .setImageURI(UriUtil.parseUri(bean.imageUrl));
        ((TextView) convertView.findViewById(R.id.past_name)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.past_desc)).setText(bean.desc);
        // The listener is set on every bind because rows are reused; a recycled row must open the
        // subject it now shows, not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AlbumActivity.class);
                intent.putExtra("param_sid", bean.subjectId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
