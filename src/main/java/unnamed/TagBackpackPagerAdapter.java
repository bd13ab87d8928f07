/*
 * Pages backpack items eight to a page, showing each item's image, display name, new badge and
 * count. setTags, addTag and removeTag change the held list, recompute the page count and notify.
 * Because getItemPosition returns POSITION_NONE, the ViewPager rebuilds every page, so shifted
 * items appear in their new slots. Clicking a slot clears the item's new flag and passes the item
 * to the OnTagClickListener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import java.util.List;

public class TagBackpackPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * The list is held by reference, so addTag and removeTag also change the caller's list.
     */
    private List<BagItem> tags;
    private LayoutInflater inflater;
    private int pageCount;
    private OnTagClickListener listener;

    public TagBackpackPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_tag_backpack, container, false);
        container.addView(view);
        bindPage(view, position);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all pages,
        // so pages already on screen pick up items added or removed since.
        return POSITION_NONE;
    }

    public void setTags(List<BagItem> tags) {
        this.tags = tags;
        updatePageCount();
        notifyDataSetChanged();
    }

    private synchronized void updatePageCount() {
        // Rounds up to whole pages: 10 items give 10 / 8 = 1 plus 1 for the remainder of 2, so 2
        // pages. A null or empty list gives 0.
        pageCount = tags != null && tags.size() > 0 ?
                tags.size() / 8 + (tags.size() % 8 > 0 ? 1 : 0) : 0;
    }

    private BagItem getTagAt(int position) {
        // Positions past the end return null so that bindTag hides the slot; the list must be
        // non-null here.
        return position < tags.size() ? tags.get(position) : null;
    }

    private void bindPage(View pageView, int page) {
        // Slot k of page p shows item p * 8 + k. With 10 items, page 1 fills only slots 0 and 1
        // (items 8 and 9) and hides the other six.
        int i = page * 8;
        bindTag(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(0), getTagAt(i++));
        bindTag(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(1), getTagAt(i++));
        bindTag(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(2), getTagAt(i++));
        bindTag(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(3), getTagAt(i++));

        bindTag(((LinearLayout) ((LinearLayout) pageView).getChildAt(1)).getChildAt(0), getTagAt(i++));
        bindTag(((LinearLayout) ((LinearLayout) pageView).getChildAt(1)).getChildAt(1), getTagAt(i++));
        bindTag(((LinearLayout) ((LinearLayout) pageView).getChildAt(1)).getChildAt(2), getTagAt(i++));
        bindTag(((LinearLayout) ((LinearLayout) pageView).getChildAt(1)).getChildAt(3), getTagAt(i++));
    }

    private void bindTag(View tagView, BagItem bagItem) {
        if(bagItem == null) {
            // INVISIBLE keeps the slot's space, so the grid keeps its shape.
            tagView.setVisibility(View.INVISIBLE);
        } else {
            tagView.setTag(bagItem);
            SimpleDraweeView imageView = (SimpleDraweeView) tagView.findViewById(R.id.prop_img);
            if(!TextUtils.isEmpty(bagItem.imageUrl)) {
                imageView.setImageURI(UriUtil.parseUri(bagItem.imageUrl));
            }
            TextView nameView = (TextView) tagView.findViewById(R.id.prop_name);
            // The custom name is used unless it is empty or the literal text null in any letter
            // case; otherwise the item's own name is shown.
            nameView.setText(!TextUtils.isEmpty(bagItem.customName) &&
                                !bagItem.customName.equalsIgnoreCase("null") ?
                                bagItem.customName : bagItem.name);

            ImageView newView = (ImageView) tagView.findViewById(R.id.iv_new);
            newView.setVisibility(bagItem.isNew ? View.VISIBLE : View.INVISIBLE);

            TextView numView = (TextView) tagView.findViewById(R.id.tv_num);
            // The count is hidden only for type 3 items with a count of exactly 1; every other
            // item shows its count, including 0.
            numView.setVisibility(bagItem.type == 3 && bagItem.count == 1 ?
                    View.INVISIBLE : View.VISIBLE);
            numView.setText(String.valueOf(bagItem.count));
            // Only filled slots get the click listener, so hidden slots never reach onClick.
            tagView.setOnClickListener(this);
        }
    }

    public void setListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void removeTag(BagItem bagItem) {
        // Removal matches by equals. An item not in the list leaves it unchanged, but the pages
        // are still rebuilt.
        tags.remove(bagItem);
        updatePageCount();
        notifyDataSetChanged();
    }

    public void addTag(int index, BagItem bagItem) {
        // index must lie between 0 and the list size, as List.add requires; later items shift one
        // slot forward.
        tags.add(index, bagItem);
        updatePageCount();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set, and the new badge is then left as it is.
        if (v.getTag() != null && v.getTag() instanceof BagItem && listener != null) {
            BagItem bagItem = (BagItem) v.getTag();
            // The new flag is cleared on the item itself and the badge hidden at once, so the
            // badge stays gone when pages are rebuilt.
            if (bagItem.isNew) {
                bagItem.isNew = false;
                v.findViewById(R.id.iv_new).setVisibility(View.INVISIBLE);
            }
            listener.onTagClick(v, (BagItem) v.getTag());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View view, BagItem bagItem);
    }
}
