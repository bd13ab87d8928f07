/*
 * Shows one paged ranking list, chosen by the isRich flag and type stored in its arguments, inside
 * a pull-to-refresh view with a load-more footer. onRefresh restarts at offset 0 and onLoadMore
 * asks for the page at the current offset, both through RankListRequest with this fragment as the
 * callback. onSuc and onErr cast the callback object to Long and pass it to onSuccess and onError,
 * which clear the loading and refreshing state. onDataLoaded then replaces or appends the items
 * and sets the footer from the new offset.
 */
package com.dorvelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import unnamed.BaseFragment;
import unnamed.ContributeAdapter;
import unnamed.RankListRequest;
import unnamed.ResultCallback;
import unnamed.RichListInitRunnable;
import unnamed.ApiResult;
import unnamed.UserEntryPage;

public class RichListFragment extends BaseFragment implements ResultCallback, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {


    private boolean isRich;
    private int type;

    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private ContributeAdapter adapter;
    /**
     * Becomes true on the first true visible hint, even if the view was not ready then; after that
     * setUserVisibleHint no longer starts a refresh.
     */
    private boolean hasBeenShown;
    /**
     * Set when a request starts and cleared in onSuccess and onError; only onLoadMore checks it,
     * while onRefresh starts regardless.
     */
    private boolean loading;

    /**
     * Paging position sent with each request: 0 for the first page, then the id of the last page
     * received, and -1 once no more pages are loaded.
     */
    private long offset;

    public static RichListFragment newInstance(boolean isRich, int type) {
        RichListFragment fragment = new RichListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        bundle.putBoolean("extra_isrich", isRich);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        type = getArguments().getInt("extra_type");
        isRich = getArguments().getBoolean("extra_isrich");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_intst, container, false);
        listView = (GuangquanListView) root.findViewById(R.id.intst_lv_users);
        refreshView = (PullToRefreshView) root.findViewById(R.id.intst_srl_refresh);
        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        refreshView.post(new RichListInitRunnable(this));
        return root;
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes only when the fragment is visible, its view exists, the hint is true and it
        // has not been shown before. Any true hint marks it shown, so a hint that arrives before
        // the view is built means no auto-refresh follows later.
        if (isVisible()) {
            if (!hasBeenShown && refreshView != null && isVisibleToUser) {
                refreshView.setRefreshing(true);
                onRefresh();
            }
        }
        if (isVisibleToUser) {
            hasBeenShown = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // Resetting the field to 0 is what makes onSuccess treat the reply as a first page and
        // replace the items.
        loading = true;
        offset = 0;
        RankListRequest.fetchRankList(this, isRich, type, offset);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshView != null) {
            refreshView.setRefreshing(refreshing);
        }
    }

    public void onDataLoaded(final UserEntryPage userEntryPage, boolean firstOffset) {
        if (getActivity() == null) {
            return;
        }
        offset = userEntryPage.id;
        // The first reply creates the adapter with its items, whatever firstOffset is; later
        // replies replace the items on a first page and append them otherwise.
        if (adapter == null) {
            adapter = new ContributeAdapter((BaseActivity) getActivity(), isRich, type);
            adapter.setItems(userEntryPage.entries);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        } else {
            if (firstOffset) {
                adapter.setItems(userEntryPage.entries);
            } else {
                adapter.appendItems(userEntryPage.entries);
                // Once the appended rows exceed 300, offset is set to -1, which gives the footer
                // the same state as a last page.
                if (adapter.getCount() > 300) {
                    offset = -1;
                }
            }
        }
        if (offset == -1) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            RankListRequest.fetchRankList(this, isRich, type, offset);
        }
    }

    public void hideLoadMore() {
        listView.setFootViewAddMore(false, true, true);
    }

    @Override
    public void onErr(final Object o, final String msg) {
        onError((Long) o, msg);
    }

    @Override
    public void onSuc(final Object o, ApiResult String) {
        onSuccess((Long) o, String);
    }

    /**
     * The parameter shadows the field: an error on a request sent at offset 0 shows a tip with the
     * message, while an error on a later page only updates the footer.
     */
    public void onError(Long offset, String message) {
        loading = false;
        setRefreshing(false);
        if (offset == 0) {
            showTipText(R.drawable.popover_error, message);
        } else {
            hideLoadMore();
        }
    }

    public void onSuccess(Long offset, ApiResult typedValue2) {
        loading = false;
        setRefreshing(false);
        // firstOffset comes from the field, which onRefresh zeroes, not from the offset returned
        // with the reply.
        onDataLoaded((UserEntryPage) typedValue2.data, RichListFragment.this.offset == 0);
    }
}
