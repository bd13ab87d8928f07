/*
 * Pages a gift list eight to a page and tracks a single selected gift. setGifts copies the list
 * into an internal one and recomputes the page count. instantiateItem inflates a fresh page, and
 * bindPage fills its two rows of four slots, hiding slots past the end. Clicking a slot toggles it
 * as the selection, shows its choose marker and writes its description into the supplied name
 * view. Building page 0 selects its first gift automatically, and getSelectedView and
 * clearSelection expose and reset that selection.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<GiftBean> gifts;
    private LayoutInflater inflater;
    private int pageCount;
    /**
     * May be null, in which case selection changes update no text.
     */
    private TextView nameView;
    /**
     * This is the slot view currently marked as chosen, or null when nothing is selected; only one
     * slot is marked at a time.
     */
    private View selectedView;
    private int itemSize = AppHelper.dpToPx(60.0F);
    
    private int selectedIndex = -1;

    public GiftPagerAdapter(Context context, TextView nameView) {
        inflater = LayoutInflater.from(context);
        this.nameView = nameView;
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
        View view = inflater.inflate(R.layout.item_tag_gift, container, false);
        container.addView(view);
        bindPage(view, position);
        return view;
    }

    public void setGifts(List<GiftBean> gifts) {
        // The internal list is created once and then refilled, so later changes to the caller's
        // list do not reach the adapter.
        if(this.gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.gifts.clear();
        this.gifts.addAll(gifts);
        
        updatePageCount();
    }

    public View getSelectedView() {
        return selectedView;
    }

    public int getPageCount() {
        return pageCount;
    }

    private synchronized void updatePageCount() {
        // Rounds up to whole pages of eight. For example, 17 gifts give 17 / 8 = 2 full pages plus
        // 1 for the remainder of 1, so 3 pages; an empty or null list gives 0.
        pageCount = gifts != null && gifts.size() > 0 ? (gifts.size() / 8) + (gifts.size() % 8 > 0 ? 1 : 0) : 0;
    }
    
    private void bindPage(View pageView, int page) {
        // The page layout needs a root whose first two children are rows of four slots; slot k of
        // page p shows gift p * 8 + k.
        int i = page * 8;
        bindGift(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(0), getGiftAt(i++));
        if(page == 0) {
            // Building page 0 auto-selects its first slot through the same click path, so the name
            // view shows that gift's description.
            onClick(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(0));
        }
        bindGift(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(1), getGiftAt(i++));
        bindGift(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(2), getGiftAt(i++));
        bindGift(((LinearLayout) ((LinearLayout) pageView).getChildAt(0)).getChildAt(3), getGiftAt(i++));

        bindGift(((LinearLayout) ((LinearLayout) pageView).getChildAt(1)).getChildAt(0), getGiftAt(i++));
        bindGift(((LinearLayout) ((LinearLayout) pageView).getChildAt(1)).getChildAt(1), getGiftAt(i++));
        bindGift(((LinearLayout) ((LinearLayout) pageView).getChildAt(1)).getChildAt(2), getGiftAt(i++));
        bindGift(((LinearLayout) ((LinearLayout) pageView).getChildAt(1)).getChildAt(3), getGiftAt(i++));
    }

    private GiftBean getGiftAt(int position) {
        // An index past the end returns null, which bindGift turns into a hidden slot.
        return position < gifts.size() ? gifts.get(position) : null;
    }

    private void bindGift(View giftView, GiftBean giftBean) {
        if(giftBean == null) {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the last page's grid
            // stays aligned.
            giftView.setVisibility(View.INVISIBLE);
        } else {
            SimpleDraweeView imageView = (SimpleDraweeView) giftView.findViewById(R.id.gift_img);
            View chooseView = giftView.findViewById(R.id.gift_choose);
            TextView priceView = (TextView) giftView.findViewById(R.id.gift_price);
            if (giftBean.imageUri != null) {
                AppHelper.loadImageInto(imageView, giftBean.imageUri);
            }
            // Every bound slot starts unmarked; onClick reveals the marker for the selected one.
            chooseView.setVisibility(View.GONE);

            priceView.setText(String.valueOf(giftBean.endTime));
            
            // onClick reads this tag back to identify which gift the slot shows.
            giftView.setTag(giftBean);
            giftView.setOnClickListener(this);
        }
    }
    
    public void clearSelection() {
        // Hides the marker without touching the name view.
        if(selectedView != null) {
            selectedView.findViewById(R.id.gift_choose).setVisibility(View.INVISIBLE);
            selectedView = null;
        }
    }

    @Override
    public void onClick(View v) {
        GiftBean giftBean = (GiftBean) v.getTag();
        // Slots without a gift tag are ignored.
        if(giftBean != null) {
            selectedIndex = gifts.indexOf(giftBean);

            // The previous marker is hidden first, in both branches below.
            if(selectedView != null) {
                selectedView.findViewById(R.id.gift_choose).setVisibility(View.INVISIBLE);
            }
            
            // Clicking a different slot moves the selection to it, while clicking the already
            // selected slot deselects it and clears the name text. For example, tapping A selects
            // A, tapping B moves the selection to B, and tapping B again leaves nothing selected.
            if(selectedView != v) {
                selectedView = v;
                selectedView.findViewById(R.id.gift_choose).setVisibility(View.VISIBLE);
                if(nameView != null) {
                    nameView.setText(giftBean.desc);
                }
            } else {
                selectedView = null;
                if(nameView != null) {
                    nameView.setText(null);
                }
            }
        }
    }
}
