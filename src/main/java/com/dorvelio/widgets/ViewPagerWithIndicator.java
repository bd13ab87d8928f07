/*
 * A ViewPager that keeps an Indicator's page total in step with its adapter. It resets the
 * indicator whenever either the indicator or the adapter is set. setOnPageChangeListener registers
 * only internalPageListener with ViewPager and stores any other listener in pageChangeListener.
 * Static accessors give code outside the class the stored listener and the indicator.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import unnamed.IndicatorPageChangeListener;

/**
 * 更好的viewpager
 */

public class ViewPagerWithIndicator extends ViewPager {
  private Indicator indicator;

  public ViewPagerWithIndicator(Context context) {
    super(context);
  }

  public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setIndicator(Indicator indicator) {
    this.indicator = indicator;
    updateIndicator();
  }

  @Override
  public void setAdapter(PagerAdapter adapter) {
    super.setAdapter(adapter);
    updateIndicator();
  }

  public static OnPageChangeListener getPageChangeListener(ViewPagerWithIndicator viewPagerWithIndicator) {
    return viewPagerWithIndicator.pageChangeListener;
  }

  public static Indicator getIndicator(ViewPagerWithIndicator viewPagerWithIndicator) {
    return viewPagerWithIndicator.indicator;
  }

  /**
   * Initialised with this pager before the constructor body runs.
   */
  private SimpleOnPageChangeListener internalPageListener = new IndicatorPageChangeListener(this);
  private OnPageChangeListener pageChangeListener;

  @Override
  public void setOnPageChangeListener(OnPageChangeListener listener) {
    // Identity check: only the exact internal instance is registered with ViewPager. Any other
    // listener, null included, replaces the stored one and is never registered.
    if (listener == internalPageListener) {
      super.setOnPageChangeListener(listener);
    } else {
      this.pageChangeListener = listener;
    }
  }

  /**
   * With an adapter present, the current item is reset to 0. Without one, only the total becomes 0
   * and the current item is left as it was.
   */
  private void updateIndicator() {
    if (indicator != null) {
      PagerAdapter adapter = getAdapter();
      if (adapter != null) {
        indicator.setTotalItems(adapter.getCount());
        indicator.setCurrentItem(0);
      } else {
        indicator.setTotalItems(0);
      }
    }
  }
}
