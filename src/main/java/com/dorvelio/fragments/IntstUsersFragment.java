/*
 * Lists users in a tab, either the followed users (urlType 1, the "user/refollow.htm" endpoint) or
 * the hot users ("common/rehotuser.htm"). onRefresh asks for the page at cursor 0, and onLoadMore
 * asks for the page at the adapter's lastId. Results come back through onSuc and onErr, which cast
 * the tag to Long and pass it on. handleSuccess and handleError treat tag 0 as the first page. The
 * public loading flag is set before each request and cleared in both handlers, so it blocks
 * overlapping load-more calls. The adapter is created with the first page and stays registered on
 * the EventBus until onDetach.
 */
package com.dorvelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import unnamed.BaseFragment;
import unnamed.PicGroupPageRequest;
import unnamed.ResultCallback;
import unnamed.ApiResult;
import unnamed.UserCareAdapter;
import unnamed.UserFeedsPage;
import unnamed.UserRefreshTask;
import de.greenrobot.event.EventBus;

/**
 * Tab内的关注列表
 */
public class IntstUsersFragment extends BaseFragment implements
        ResultCallback, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

    private GuangquanListView mXListView;
    private PullToRefreshView mRefreshView;

    private UserCareAdapter mUserCareAdapter;
    /**
     * Decides the endpoint: 1 selects the followed-users endpoint, and any other value, including
     * the default 0, selects hot users.
     */
    private int urlType;

    public boolean loading;
    /**
     * Starts true for urlType 1, and becomes true once the tab is first visible. While it is
     * false, a visible hint starts a refresh, so each other tab refreshes only once this way.
     */
    private boolean refollowMode;

    public static PullToRefreshView getRefreshView(IntstUsersFragment fragment) {
        return fragment.mRefreshView;
    }
    
    @Override
	public void onErr(Object tag, String msg) {
		// The tag is cast to Long, so a tag of any other type throws ClassCastException here.
		handleError((Long)tag, msg);
	}

	@Override
	public void onSuc(Object tag, ApiResult v) {
		handleSuccess((Long)tag, v);
	}

    /**
     * @param urlType 1 loads the followed users, any other value the hot users
     */
    public static IntstUsersFragment newInstance(int urlType) {
        Bundle b = new Bundle();
        b.putInt("extra_url_type", urlType);
        IntstUsersFragment f = new IntstUsersFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Saved state is read before the arguments so the type survives recreation; if neither
        // exists, urlType keeps 0 and the hot list is used.
        if (savedInstanceState != null) {
            urlType = savedInstanceState.getInt("extra_url_type", 0);
        } else if (getArguments() != null) {
            urlType = getArguments().getInt("extra_url_type", 0);
        }

        if (urlType == 1) {
            refollowMode = true;
        }

        View root = inflater.inflate(R.layout.fragment_intst, container, false);
        mXListView = (GuangquanListView) root.findViewById(R.id.intst_lv_users);
        mRefreshView = (PullToRefreshView) root
                .findViewById(R.id.intst_srl_refresh);
        mRefreshView.setOnRefreshListener(this);
        mXListView.setOnLoadingMoreListener(this);

        // For the followed list the first load is posted from here, because setUserVisibleHint
        // never refreshes when refollowMode is already true.
        if (refollowMode)
            mRefreshView.post(new UserRefreshTask(this));

        return root;
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisible()) {
            // Only a visible, not-yet-loaded hot-user tab with an existing view refreshes here;
            // refollowMode is set just after, which blocks repeat refreshes.
            if (!refollowMode && mRefreshView != null && isVisibleToUser) {
                mRefreshView.setRefreshing(true);
                onRefresh();
            }
        }
        if (isVisibleToUser) {
            refollowMode = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // Set before the request; handleSuccess or handleError clears it, and while it is set
        // onLoadMore returns early.
        loading = true;
        PicGroupPageRequest.fetch(this, urlType == 1 ? "user/refollow.htm"
                : "common/rehotuser.htm", 0L);
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(refreshing);
        }
    }

    public void showData(UserFeedsPage res, boolean clearFirst) {
        if (getActivity() == null) {
            return;
        }
        if (mUserCareAdapter == null) {
            // The adapter receives the list view, the page's lastId and urlType; it keeps lastId
            // itself, and onLoadMore reads it back from there.
            mUserCareAdapter = new UserCareAdapter(this,
                    res.userFeeds,mXListView,res.lastId,urlType);
            mXListView.setAdapter(mUserCareAdapter);
            // The adapter is registered with the event bus here and unregistered in onDetach; both calls
            // must stay paired.
            EventBus.getDefault().register(mUserCareAdapter);
        } else if (clearFirst) {
            mUserCareAdapter.setUsers(res.userFeeds,res.lastId);
        } else {
            mUserCareAdapter.appendUsers(res.userFeeds,res.lastId);
        }
        // lastId -1 marks the last page, so the footer is set up without load-more; other values
        // keep it available.
        if (res.lastId == -1) {// 已到最后一页
            mXListView.setFootViewAddMore(true,false,false);
        } else {
            mXListView.setFootViewAddMore(true,true,false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("extra_url_type", urlType);
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onLoadMore() {
		if(loading){
			return;
		}
		  loading = true;
         // The cursor is the adapter's lastId, or 0L before any page arrived, which then requests
         // the first page like a refresh.
         PicGroupPageRequest.fetch(this,urlType == 1?"user/refollow.htm":"common/rehotuser.htm", mUserCareAdapter!=null?mUserCareAdapter.lastId:0L);
	}

	@Override
	public void onDetach() {
		if(mUserCareAdapter!=null){
			EventBus.getDefault().unregister(mUserCareAdapter);
		}
		super.onDetach();
	}

	public void hideLoadMoreFooter() {
		mXListView.setFootViewAddMore(false,true,true);
	}

	public void handleError(Long o, String s) {
		loading = false;
		setRefreshing(false);
		// The Long tag is unboxed, so a null tag throws here. Tag 0 means the first page failed
		// and a tip is shown; any other tag, for example 20, hides the load-more footer.
		if(o == 0){//加载第一页失败
			showTipText(R.drawable.popover_error, s);
     	}else{
     		hideLoadMoreFooter();
        }
	}

	public void handleSuccess(Long tag, ApiResult response) {
		loading = false;
        setRefreshing(false);
        if (response.data != null) {
            // Tag 0 replaces the list and other tags append to it; a response without data shows
            // the generic error tip.
            showData((UserFeedsPage)response.data, tag == 0 ? true : false);
        }else{
            showTipById(R.drawable.popover_error, R.string.err_intstusers);
        }	
	}

}
