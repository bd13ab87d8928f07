/*
 * Keeps a row of page-indicator images in step with a ViewPager. When a page is selected, its
 * image gets the second resource id and every other image gets the first. Scroll and state events
 * are only forwarded to an optional external listener, which also receives the selection after the
 * indicators are updated.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class IndicatorPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    /**
     * Index 0 is the unselected image resource and index 1 the selected one, so the array needs at
     * least two entries.
     */
    private int[] indicatorResIds;
    private ArrayList<ImageView> indicators;
    private ViewPager.OnPageChangeListener externalListener;

    public IndicatorPageListener(ArrayList<ImageView> indicators, int[] indicatorResIds) {
        this.indicators = indicators;
        this.indicatorResIds = indicatorResIds;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (externalListener != null) externalListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (externalListener != null)
            externalListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(position).setImageResource(indicatorResIds[1]);
            if (position != i) {
                indicators.get(i).setImageResource(indicatorResIds[0]);
            }
        }
        if (externalListener != null) externalListener.onPageSelected(position);
    }

    public void setExternalListener(ViewPager.OnPageChangeListener externalListener) {
        this.externalListener = externalListener;
    }


}
