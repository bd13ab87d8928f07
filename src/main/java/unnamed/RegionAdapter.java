/*
 * Shows regions two to a row. The ArrayAdapter's underlying items are single ActRegionBean
 * entries, getCount reports rows, and getView reads items 2*position and 2*position+1. Each half's
 * container carries its bean as a tag. Tapping a half opens ActRegionActivity with that bean's
 * activity id and name plus the extraTag given at construction. Rows are recycled through a holder
 * stored in the row tag.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.ActRegionActivity;
import com.dorvelio.activitys.BaseActivity;

public class RegionAdapter extends ArrayAdapter implements View.OnClickListener {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private String extraTag;

    public RegionAdapter(BaseActivity activity, String extraTag) {
        // No usable layout resource is passed. Every row comes from the overridden getView.
        super(activity, -1);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.extraTag = extraTag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_region, parent, false);
            holder = new RegionViewHolder();
            holder.containerLeft = convertView.findViewById(R.id.region_container1);
            holder.containerRight = convertView.findViewById(R.id.region_container2);
            holder.imageLeft = (SimpleDraweeView) convertView.findViewById(R.id.item_region_img1);
            holder.nameLeft = (TextView) convertView.findViewById(R.id.item_region_name1);
            holder.countLeft = (TextView) convertView.findViewById(R.id.item_region_imgnum1);
            holder.imageRight = (SimpleDraweeView) convertView.findViewById(R.id.item_region_img2);
            holder.nameRight = (TextView) convertView.findViewById(R.id.item_region_name2);
            holder.countRight = (TextView) convertView.findViewById(R.id.item_region_imgnum2);
            // Listeners are attached once per inflated row. The bean is read from the container
            // tag at click time, so a recycled row opens the region it currently shows.
            holder.containerLeft.setOnClickListener(this);
            holder.containerRight.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (RegionViewHolder) convertView.getTag();
        }
        // Example: row 2 shows items 4 and 5. getRegionAt returns null for an index past the end.
        ActRegionBean left = getRegionAt(position * 2);
        ActRegionBean right = getRegionAt(position * 2 + 1);
        holder.containerLeft.setTag(left);
        holder.containerRight.setTag(right);
        // Left is non-null for every row below getCount because the count rounds up. With 5 items,
        // row 2 has item 4 on the left and nothing on the right.
        if (left != null) {
            holder.imageLeft.setImageURI(left.coverUrl);
            holder.nameLeft.setText(left.name);
            holder.countLeft.setText(String.valueOf(left.picNum));
        }
        if (right != null) {
            // A recycled row may have had its right half hidden while it served as an odd last
            // row, so the half is shown again here.
            if (holder.containerRight.getVisibility() != View.VISIBLE) {
                holder.containerRight.setVisibility(View.VISIBLE);
            }
            holder.imageRight.setImageURI(right.coverUrl);
            holder.nameRight.setText(right.name);
            holder.countRight.setText(String.valueOf(right.picNum));
        } else {
            // INVISIBLE keeps the right half's space in the layout. Its tag is already null, so
            // onClick ignores it.
            if (holder.containerRight.getVisibility() == View.VISIBLE)
                holder.containerRight.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the number of rows, rounding up. Example: 5 regions give 5/2 = 2 with remainder 1,
     * so 3 rows. 4 regions give 2 rows.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        if (count % 2 > 0) {
            return count / 2 + 1;
        } else {
            return count / 2;
        }
    }

    /**
     * The index here is into the flat bean list, not a row index as in getCount and getView.
     */
    @Override
    public Object getItem(int position) {
        return getRegionAt(position);
    }

    /**
     * Checks the bounds and returns null for a negative or past-the-end index instead of throwing.
     */
    public ActRegionBean getRegionAt(int position) {
        if (position >= 0 && super.getCount() > position) {
            return (ActRegionBean) super.getItem(position);
        }
        return null;
    }

    /**
     * The tag is null for an empty half, and that case does nothing.
     */
    @Override
    public void onClick(View v) {
        ActRegionBean bean = (ActRegionBean) v.getTag();
        if (bean != null) {
            Intent intent = new Intent(activity, ActRegionActivity.class);
            intent.putExtra("activity_id", bean.activityId);
            // Both the "tag" and "name" extras carry the bean's name.
            intent.putExtra("tag", bean.name);
            intent.putExtra("name", bean.name);
            intent.putExtra("extra_tag", extraTag);
            activity.startActivity(intent);
        }
    }

    /**
     * Caches both halves of one row: each container plus its image, name and picture-count views.
     */
    public class RegionViewHolder {
        private View containerLeft;
        private View containerRight;
        private SimpleDraweeView imageLeft;
        private TextView nameLeft;
        private TextView countLeft;
        private SimpleDraweeView imageRight;
        private TextView nameRight;
        private TextView countRight;

        protected RegionViewHolder() {
        }
    }
}
