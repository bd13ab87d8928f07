/*
 * Builds the home tab: a ListView whose header holds a banner pager and whose rows come from
 * HotLiveAdapter, inside a pull-to-refresh view. onRefresh asks for the banners and page 1 of the
 * content; onLoadMore asks for page + 1, and the loading flag keeps a second content request from
 * starting while one is out. Both requests answer in onSuc or onErr, told apart by request id:
 * banner replies rebuild the pager, content replies replace or append rows and decide whether the
 * footer offers more. The first refresh is posted from onCreateView through HomeRefreshTask.
 */
package com.dorvelio.fragments;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.CustomConvenientBanner;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerAdapter;
import unnamed.BaseFragment;
import unnamed.ChatRoomInfo;
import unnamed.ContentInfoListRequest;
import unnamed.DetailBean;
import unnamed.FindRecommendRequest;
import unnamed.HomeRefreshTask;
import unnamed.HotLiveAdapter;
import unnamed.LoopPagerAdapter;
import unnamed.Refreshable;
import unnamed.ResultCallback;
import unnamed.ApiResult;

/**
 * Home tab (MainActivity page 0): the recommended banners (common/findNewRecommend.htm) above the
 * list of hot lives, trailers and subjects (root/content_info/list, paged by page number).
 */
public class HomeFragment extends BaseFragment implements Refreshable, ResultCallback<Long>,
        PullToRefreshView.OnRefreshListener, GuangquanListView.OnLoadMoreListener {

    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private CustomConvenientBanner bannerView;
    /**
     * Both banner adapters are built over this one list, so onSuc clears and refills it in place
     * rather than replacing it.
     */
    private final List<ChatRoomInfo> banners = new ArrayList<ChatRoomInfo>();
    private BannerAdapter bannerAdapter;
    private LoopPagerAdapter<ChatRoomInfo> bannerPagerAdapter;
    private HotLiveAdapter liveAdapter;
    /** Last content page shown, and the one asked for; pages start at 1. */
    private int page;
    private int requestedPage;
    /**
     * True from the moment a content page is asked for until onSuc or onErr answers it; banner
     * replies do not touch it.
     */
    private boolean loading;

    public static HomeFragment newInstance(Bundle args) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PullToRefreshView getRefreshView(HomeFragment fragment) {
        return fragment.refreshView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        refreshView = (PullToRefreshView) root.findViewById(R.id.home_srl_refresh);
        listView = (GuangquanListView) root.findViewById(R.id.home_lv_content);

        BaseActivity activity = (BaseActivity) getActivity();
        View header = inflater.inflate(R.layout.layout_home_banner, listView, false);
        bannerView = (CustomConvenientBanner) header.findViewById(R.id.home_banner);
        bannerAdapter = new BannerAdapter(banners, activity);
        bannerPagerAdapter = new LoopPagerAdapter<ChatRoomInfo>(bannerAdapter, banners);
        bannerPagerAdapter.setViewPager(bannerView.getViewPager());
        bannerView.getViewPager().setAdapter(bannerPagerAdapter, true);
        // The banner pages carry no click listener of their own: a tap on the pager opens the
        // banner shown.
        final GestureDetector tapDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onBannerTapped();
                // Returning false leaves the tap unconsumed, so the pager still gets the gesture.
                return false;
            }
        });
        // Each touch goes to the tap detector first and is then passed on (false), so swiping
        // between banners keeps working while taps are noticed.
        bannerView.getViewPager().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapDetector.onTouchEvent(event);
                return false;
            }
        });
        // Hidden until banners arrive; the header itself stays, a gone child keeps it 0 high.
        bannerView.setVisibility(View.GONE);
        listView.addHeaderView(header);

        liveAdapter = new HotLiveAdapter(activity);
        liveAdapter.setActivity(activity);
        listView.setAdapter(liveAdapter);
        listView.setOnLoadingMoreListener(this);
        refreshView.setOnRefreshListener(this);

        // Posted so the first refresh runs after onCreateView has returned, when every view and
        // adapter above is in place.
        refreshView.post(new HomeRefreshTask(this));
        return root;
    }

    private void onBannerTapped() {
        if (!banners.isEmpty()) {
            // getRealPosition turns the pager's current item into the index in banners that the
            // adapter's click handler expects.
            int position = bannerPagerAdapter.getRealPosition(bannerView.getViewPager().getCurrentItem());
            bannerAdapter.onItemClick(position);
        }
    }

    @Override
    public void onRefresh() {
        // A pull always starts again at page 1 and fetches the banners too; page itself changes
        // only when a reply brings entries.
        loading = true;
        requestedPage = 1;
        FindRecommendRequest.fetch(this, 0);
        ContentInfoListRequest.fetch(this, requestedPage);
    }

    @Override
    public void onLoadMore() {
        // Ignored while a content request is out, so reaching the end twice does not ask for the
        // same page twice.
        if (loading) {
            return;
        }
        loading = true;
        // Example: with page 3 shown the request is for page 4, and page becomes 4 only if that
        // reply has entries.
        requestedPage = page + 1;
        ContentInfoListRequest.fetch(this, requestedPage);
    }

    @Override
    public void refresh() {
        // Does nothing before onCreateView (refreshView still null) or while content is loading;
        // otherwise scrolls to the top and shows the spinner before taking the same path as a
        // pull.
        if (refreshView != null && !loading) {
            listView.setSelection(0);
            refreshView.setRefreshing(true);
            onRefresh();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuc(Long requestId, ApiResult result) {
        // A reply arriving after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        if (requestId == FindRecommendRequest.requestId) {
            banners.clear();
            if (result.data != null) {
                banners.addAll((List<ChatRoomInfo>) result.data);
            }
            bannerAdapter.setBanners(banners);
            // Looping is enabled only for two or more banners; the adapter is set again with the
            // same choice so the pager picks up the new setting.
            bannerPagerAdapter.setLoopEnabled(banners.size() > 1);
            bannerPagerAdapter.notifyDataSetChanged();
            bannerView.getViewPager().setAdapter(bannerPagerAdapter, banners.size() > 1);
            bannerView.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        } else if (requestId == ContentInfoListRequest.requestCode) {
            loading = false;
            refreshView.setRefreshing(false);
            List<DetailBean> items = (List<DetailBean>) result.data;
            // Page 1 replaces the rows, with an empty list when data is null; any later page is
            // appended.
            if (requestedPage == 1) {
                liveAdapter.setItems(items != null ? items : new ArrayList<DetailBean>());
            } else {
                liveAdapter.appendItems(items);
            }
            // No entries (data stays null) means there is no further page.
            boolean hasMore = items != null && !items.isEmpty();
            if (hasMore) {
                // An empty reply leaves page as it was.
                page = requestedPage;
            }
            listView.setFootViewAddMore(hasMore, false);
        }
    }

    @Override
    public void onErr(Long requestId, String errorText) {
        if (getActivity() == null) {
            return;
        }
        if (requestId == ContentInfoListRequest.requestCode) {
            loading = false;
            refreshView.setRefreshing(false);
            // A failed content load stops the spinner, switches the footer out of load-more and
            // shows the error; a failed banner request is not reported.
            listView.setFootViewAddMore(false, true, true);
            showTipText(R.drawable.popover_error, errorText);
        }
    }
}
