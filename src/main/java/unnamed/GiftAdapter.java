/*
 * Lists ShareRecord coupons in item_my_gift rows: the picture comes from the params' image URL,
 * the title from its token, the prize from its extra, the code from the record's remark and the
 * time from its formatted start time. setRecords replaces the list and addRecords appends a page,
 * and both redraw.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.MyGiftActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons: the prize's picture, the activity's title, the prize and the luck code with
 * the time it was won.
 */
public class GiftAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ShareRecord> records = new ArrayList<ShareRecord>();

    public GiftAdapter(MyGiftActivity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public void setRecords(List<ShareRecord> list) {
        // Clears, then reuses addRecords, so the list redraws once, and a null list leaves it
        // empty.
        records.clear();
        addRecords(list);
    }

    public void addRecords(List<ShareRecord> list) {
        if (list != null) {
            records.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public ShareRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_gift, parent, false);
        }
        ShareRecord record = records.get(position);
        ShareParams params = record.getParams();
        SimpleDraweeView picture = (SimpleDraweeView) convertView.findViewById(R.id.item_my_gift_picture);
        // Params may be null. Every field from it goes through a null check, so a record without
        // params shows blank texts and no picture.
        String url = params == null ? null : params.getImageUrl();
        // A null or empty URL sets a null URI, which clears any picture left on a recycled row.
        picture.setImageURI(TextUtils.isEmpty(url) ? null : UriUtil.parseUri(url));
        ((TextView) convertView.findViewById(R.id.item_my_gift_title)).setText(params == null ? null : params.getToken());
        ((TextView) convertView.findViewById(R.id.item_my_gift_present)).setText(params == null ? null : params.getExtra());
        ((TextView) convertView.findViewById(R.id.item_my_gift_code)).setText(record.getRemark());
        ((TextView) convertView.findViewById(R.id.item_my_gift_time)).setText(DateFormatter.format(record.getStartTime()));
        return convertView;
    }
}
