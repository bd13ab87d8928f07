/*
 * Discover screen: a ViewPager of tabs driven by TabPagerAdapter and linked to a tab strip, plus
 * back and search buttons. A search guide dialog is shown once, tracked by a flag in shared
 * preferences. The tab to open first comes from the "extra_page" intent extra. The activity also
 * acts as LikesViewProvider by handing out its like animation view.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.LikesView;
import com.dorvelio.widgets.PagerSlidingTabStrip;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.SharedPrefs;
import unnamed.GuideDialog;
import unnamed.LikesViewProvider;
import unnamed.TabPagerAdapter;

public class DiscoverActivity extends SwipeBackActivity implements
        View.OnClickListener, LikesViewProvider {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    private LikesView likeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        likeView = (LikesView) findViewById(R.id.like_anim_view);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.discover_psts_tab);
        viewPager = (ViewPager) findViewById(R.id.discover_vp_content);
        // The adapter receives both the fragment manager and the pager it serves.
        pagerAdapter = new TabPagerAdapter(getFragmentManager(), viewPager);

        viewPager.setAdapter(pagerAdapter);
        // The strip is bound after the pager has its adapter, so the tabs are built from a pager
        // that already has pages.
        tabStrip.setViewPager(viewPager);

        findViewById(R.id.discover_tv_back).setOnClickListener(this);
        findViewById(R.id.discover_iv_search).setOnClickListener(this);

        showGuideIfFirstRun();

        // A null intent or a missing extra opens tab 0.
        int tag = getIntent() == null ? 0 : getIntent().getIntExtra(
                "extra_page", 0);
        viewPager.setCurrentItem(tag);
    }

    /**
     * The flag is read with the default defined in GuideKeys. It is written as false before the
     * dialog is shown, so the guide appears at most once, even if this screen closes before the
     * dialog is dismissed. The dialog is placed at offset 0,0 against the top-right corner.
     */
    private void showGuideIfFirstRun() {
        boolean isFirstRun = SharedPrefs.getBoolean(DiscoverActivity.this,
                "guide_switch",
                SharedPrefs.GuideKeys.SEARCH_GUIDE.key,
                SharedPrefs.GuideKeys.SEARCH_GUIDE.defaultValue);
        if (isFirstRun) {
            SharedPrefs.putBoolean(DiscoverActivity.this,
                    "guide_switch",
                    SharedPrefs.GuideKeys.SEARCH_GUIDE.key,
                    false);
            GuideDialog dialog = new GuideDialog(this, R.style.Dialog);
            dialog.setImageResId(R.drawable.guide_search);
            dialog.showAt(0, 0, Gravity.TOP | Gravity.RIGHT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.discover_tv_back:
            finish();
            break;
        case R.id.discover_iv_search:
            startActivity(new Intent(this, SearchActivity.class));
            break;
        }
    }

    @Override
    public LikesView getLikesView() {
        return likeView;
    }
}
