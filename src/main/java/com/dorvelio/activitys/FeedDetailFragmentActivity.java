/*
 * Shows a swipeable pager of feed detail pages. The feeds come from the static FeedCache handoff,
 * and the starting page and reply or mention context come from intent extras. onCreate copies
 * FeedCache.feeds into this activity's own list and then clears the static field, so each handoff
 * serves one launch. If the field is null, no adapter is created and the pager stays empty. Each
 * page change resets the input panel of the selected FeedDetailFragment. The activity registers on
 * the default EventBus in onCreate and unregisters in onDestroy.
 */
package com.dorvelio.activitys;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.fragments.FeedDetailFragment;
import com.dorvelio.widgets.AppViewPager;
import com.dorvelio.widgets.LikesView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import com.dorvelio.chat.model.EventMessage;
import unnamed.FeedCache;
import unnamed.FeedDetailPagerAdapter;
import unnamed.FeedItem;
import unnamed.ApiRequest;

public class FeedDetailFragmentActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, FeedDetailFragment.FeedDetailHost {
    private AppViewPager viewPager;
    private FeedDetailPagerAdapter pagerAdapter;
    private TitleView titleView;
    private LikesView likesView;

    private int feedStatus;
    private int feedPosition;

    private String replyName;
    private long replyUid;
    private String atName;

    /**
     * This activity's own copy of the feeds. It is filled once from FeedCache in onCreate, passed
     * to the adapter, and indexed by page position in onPageSelected.
     */
    private List<FeedItem> feeds = new ArrayList<>();
    private long lastFeedId = -1;
    private int modelType = -1;
    ApiRequest cachedFeeds = null;

    /**
     * Gives callers the single LikesView found in this activity's layout.
     */
    public LikesView getLikesView() {
        return likesView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail_fragment);
        // Missing extras fall back to these defaults: page 0, status 0 and reply uid 0, with null
        // for both names.
        feedPosition = getIntent().getIntExtra("feed_position", 0);
        feedStatus = getIntent().getIntExtra("feed_status", 0);
        lastFeedId  = getIntent().getLongExtra("feed_lastid", -1);
        modelType = getIntent().getIntExtra("model_type", -1);
        replyName = getIntent().getStringExtra("feed_replyname");
        replyUid = getIntent().getLongExtra("feed_reply_uid", 0);
        atName = getIntent().getStringExtra("feed_at_name");
        titleView = (TitleView) findViewById(R.id.feed_detail_titlebar);
        viewPager = (AppViewPager) findViewById(R.id.feed_detail_pager);
        likesView = (LikesView) findViewById(R.id.like_anim_view);
        titleView.setLeftBtnClick(this);
        titleView.setTitleHeight(44);
        // Page changes are routed to onPageSelected below.
        viewPager.setOnPageChangeListener(this);
        // FeedCache.feeds is a one-shot static handoff. The list is copied and the static
        // reference is cleared, so a later launch cannot pick up the same list. The adapter gets
        // the start position and the reply context to build each page.
        if (FeedCache.feeds != null) {
            feeds.addAll(FeedCache.feeds);
            FeedCache.feeds = null;
            pagerAdapter = new FeedDetailPagerAdapter(getFragmentManager(), this, feeds, feedPosition, feedStatus, replyName, replyUid, atName);
            viewPager.setAdapter(pagerAdapter);
            // Opens on the page the caller chose; for example, feed_position 3 shows the fourth
            // feed.
            viewPager.setCurrentItem(feedPosition);
        }

        // Must stay paired with the unregister call in onDestroy, or EventBus keeps a reference to
        // the destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        FeedItem curItem = null;
        if (feeds != null) {
            curItem = feeds.get(position);
        }

        if (pagerAdapter != null) {
            // Asks the adapter for the fragment at the new position. If that fragment is a feed
            // detail page, its input panel is reset so the selected page starts clean.
            Fragment curFragment = pagerAdapter.getItem(position);
            if (curFragment instanceof FeedDetailFragment) {
                FeedDetailFragment feedDetailFragment = (FeedDetailFragment) curFragment;
                feedDetailFragment.resetInputPanel();
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Greenrobot EventBus matches the onEventMainThread name and delivers EventMessage posts here
     * on the main thread. The body is empty.
     */
    public void onEventMainThread(EventMessage emsg) {
    }

    @Override
    public void onClick(View v) {
        // The title bar's back button closes the screen.
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
