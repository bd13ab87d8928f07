/*
 * Relays a ViewPager's page events to the listener held by a ViewPagerWithIndicator. On page
 * selection it first moves that widget's indicator to the new position. Each call is skipped when
 * the listener or indicator is null, so either may be left unset.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.dorvelio.widgets.ViewPagerWithIndicator;

public class IndicatorPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ViewPagerWithIndicator indicator;

    public IndicatorPageChangeListener(ViewPagerWithIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (ViewPagerWithIndicator.getPageChangeListener(indicator) != null) {
            ViewPagerWithIndicator.getPageChangeListener(indicator).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator is updated before the listener runs, so the listener sees it already on
        // the selected page.
        if (ViewPagerWithIndicator.getIndicator(indicator) != null) {
            ViewPagerWithIndicator.getIndicator(indicator).setCurrentItem(position);
        }
        if (ViewPagerWithIndicator.getPageChangeListener(indicator) != null) {
            ViewPagerWithIndicator.getPageChangeListener(indicator).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (ViewPagerWithIndicator.getPageChangeListener(indicator) != null) {
            ViewPagerWithIndicator.getPageChangeListener(indicator).onPageScrollStateChanged(state);
        }
    }
}
