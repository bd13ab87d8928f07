// Stand-in for ConvenientBanner's CBLoopViewPager (the library is not served): a ViewPager whose
// adapter repeats its real pages, reporting page changes to the listener `a` by real position.
// Obfuscated members as the callers use them: a(pager) gives the position mapping of the adapter,
// a() the first and b() the last page to jump to when the loop reaches an end.
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Method;

public class CBLoopViewPager extends ViewPager {
    /** Listener told of page changes by real position. */
    public ViewPager.OnPageChangeListener a;

    private boolean canLoop = true;
    private final Positions positions = new Positions(this);

    public CBLoopViewPager(Context context) {
        super(context);
        init();
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new RealPositionListener());
    }

    /** The position mapping of the pager's adapter. */
    public static Positions a(CBLoopViewPager pager) {
        return pager.positions;
    }

    /** Page the loop jumps to when it reaches the first page: the first real item, one round in. */
    public int a() {
        return canLoop ? positions.getRealCount() : 0;
    }

    /** Page the loop jumps to when it reaches the last page: the last real item of the first round. */
    public int b() {
        return positions.getRealCount() - 1;
    }

    public void setAdapter(PagerAdapter adapter, boolean canLoop) {
        this.canLoop = canLoop;
        super.setAdapter(adapter);
        setCurrentItem(a(), false);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        a = listener;
    }

    /**
     * Maps pager positions to real item positions. The real count is the adapter's own
     * getRealCount() where it has one (loop adapters do), else its page count.
     */
    public static final class Positions {
        private final ViewPager pager;

        Positions(ViewPager pager) {
            this.pager = pager;
        }

        public int getRealCount() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter == null) {
                return 0;
            }
            try {
                Method m = adapter.getClass().getMethod("getRealCount");
                Object count = m.invoke(adapter);
                if (count instanceof Integer) {
                    return (Integer) count;
                }
            } catch (ReflectiveOperationException e) {
                // not a loop adapter
            }
            return adapter.getCount();
        }

        public int getRealPosition(int position) {
            int realCount = getRealCount();
            return realCount == 0 ? 0 : position % realCount;
        }
    }

    private final class RealPositionListener implements ViewPager.OnPageChangeListener {
        private int lastRealPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = positions.getRealPosition(position);
            if (realPosition == lastRealPosition) {
                return;
            }
            lastRealPosition = realPosition;
            if (a != null) {
                a.onPageSelected(realPosition);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (a != null) {
                a.onPageScrolled(positions.getRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (a != null) {
                a.onPageScrollStateChanged(state);
            }
        }
    }
}
