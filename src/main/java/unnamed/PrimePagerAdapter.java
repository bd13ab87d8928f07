/*
 * Serves one full-size picture page per FeedItem and keeps the two background views in step with
 * the pager. The constructor registers the adapter as the pager's page listener. Each selected
 * page pushes its picture into both backgrounds, and so does page 0 after construction or setData.
 * Every page and background takes its picture address from getCity().
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.widgets.MultiPager.MultiViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the day's prime pictures. The shown page's picture goes into the two background views
 * behind the pager; a tap opens the picture's detail.
 */
public class PrimePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final Activity activity;
    private final List<FeedItem> items = new ArrayList<FeedItem>();
    private final SimpleDraweeView blurBg1;
    private final SimpleDraweeView blurBg2;

    public PrimePagerAdapter(Activity activity, List<FeedItem> items, SimpleDraweeView blurBg1,
            SimpleDraweeView blurBg2, MultiViewPager pager) {
        this.activity = activity;
        this.blurBg1 = blurBg1;
        this.blurBg2 = blurBg2;
        if (items != null) {
            this.items.addAll(items);
        }
        // Registering here ties background updates to this pager; without it, only page 0's
        // picture would ever show behind it.
        pager.addOnPageChangeListener(this);
        showBackground(0);
    }

    public void setData(List<FeedItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
        showBackground(0);
    }

    private void showBackground(int position) {
        // Guards against an empty list and stray positions; either background view may also be
        // absent.
        if (position < 0 || position >= items.size()) {
            return;
        }
        String url = items.get(position).getCity();
        if (blurBg1 != null) {
            blurBg1.setImageURI(UriUtil.parseUri(url));
        }
        if (blurBg2 != null) {
            blurBg2.setImageURI(UriUtil.parseUri(url));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView image = new SimpleDraweeView(activity);
        image.setImageURI(UriUtil.parseUri(items.get(position).getCity()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole list with this page's index, not only the one item.
                AppHelper.openFeedDetail(activity, items, 0, position);
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the image view itself, as isViewFromObject expects, so it is removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // setData does not leave old pictures in place.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
