// Stand-in for ConvenientBanner (the library is not served): a LinearLayout holding one looping
// CBLoopViewPager that fills it.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.view.CBLoopViewPager;

public class ConvenientBanner extends LinearLayout {
    private final CBLoopViewPager viewPager;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's page indicators are not built here.
        viewPager = new CBLoopViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CBLoopViewPager getViewPager() {
        return viewPager;
    }
}
