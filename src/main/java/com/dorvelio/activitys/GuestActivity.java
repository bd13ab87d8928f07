/*
 * Guest-mode page that shows recommended users and a feed of their works, with buttons leading to
 * login and registration. A refresh fires two requests in parallel: RecommendUserApi and
 * GuestFeedApi. Their replies arrive through onSuc or onErr in any order and are told apart by an
 * integer tag: tag 0 carries RecommendUsers and tag 1 carries GuestFeedResult. During the
 * first-page phase (pageCursor 0), loadedFlags records which replies have arrived, whether success
 * or error. Once both bits are set, the two results are merged and shown. Later pages come only
 * from GuestFeedApi and are appended.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import unnamed.RecommendUserApi;
import unnamed.GuestRefreshTask;
import unnamed.GuestFeedAdapter;
import unnamed.GuestFeedResult;
import unnamed.RecommendUsers;
import unnamed.ApiResult;
import unnamed.ResultCallback;
import unnamed.GuestFeedApi;

/**
 * 访客模式页
 */
public class GuestActivity extends BaseActivity implements View.OnClickListener,
            GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener, ResultCallback {

    // Views
    private TitleView titleView;
    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    private GuestFeedAdapter adapter;

    // 数据
    private GuestFeedResult feedResult;
    private RecommendUsers userInfo;
    private long pageCursor;
    private int pageIndex;
    // 加载完成标志位，两个请求都返回后为3
    private int loadedFlags;
    private boolean loading;

    public static PullToRefreshView getRefreshView(GuestActivity me) {
        return me.refreshView;
    }

    @Override
    public void onErr(Object tag, String msg) {
        // The tag is unboxed from Integer, so a reply tagged with another type throws
        // ClassCastException.
        int originTag = (Integer) tag;
        handleError(originTag, msg);
    }

    @Override
    public void onSuc(Object tag, ApiResult source) {
        int originTag = (Integer) tag;
        handleResponse(originTag, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);

        listView = (GuangquanListView) findViewById(R.id.guest_lv_list);
        refreshView = (PullToRefreshView) findViewById(R.id.guest_srl_refresh);
        titleView = (TitleView) findViewById(R.id.guest_nav_bar);

        // 添加登录和注册按钮
        findViewById(R.id.guest_login).setOnClickListener(this);
        findViewById(R.id.guest_register).setOnClickListener(this);
        refreshView.setOnRefreshListener(this);
        titleView.setLeftBtnClick(this);
        listView.setOnLoadingMoreListener(this);

        // 刷新页面数据
        refreshView.post(new GuestRefreshTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.guest_login:
            startActivity(new Intent(this, LoginActivity.class));
            break;
        case R.id.guest_register:
            startActivity(new Intent(this, RegisterActivity.class));
            break;
        }
    }

    /**
     * Stores both the cursor and the page index from the result, because the next load-more sends
     * both. The adapter is created on the first result. After that, clear replaces the data and
     * notifies the list, and no clear appends.
     */
    public void showFeed(final GuestFeedResult result, boolean clear) {
        pageCursor = result.cursor;
        pageIndex = result.pageIndex;

        if (adapter == null) {
            adapter = new GuestFeedAdapter(this);
            adapter.setData(result);

            listView.setAdapter(adapter);
        } else {
            if (clear) {
                adapter.setData(result);
                // 通知UI改变了
                adapter.notifyDataSetChanged();
            } else {
                adapter.appendData(result);
            }
        }
    }

    public void handleError(Integer tag, String msg) {
        int originTag = tag;
        // 这里有2种判断
        // 分页加载: 忽略tag为0的结果
        // 首次加载: tag值为0或1
        if (pageCursor != 0 && originTag == 0) {
            // 分页加载请求出错无需处理
            return;
        }

        // During the first-page phase an error still sets its bit, so a failed request cannot keep
        // the merge waiting forever. Example: the users request succeeds, so bit 0x01 is set and
        // userInfo is filled. The feed request then fails, which sets 0x02 and makes 3. userInfo
        // is non-null, so a merged result without works is shown instead of an error dialog.
        if (pageCursor == 0) {
            if (originTag == 0) {
                loadedFlags |= 0x01;
            } else if (originTag == 1) {
                loadedFlags |= 0x02;
            }

            if (loadedFlags == 0x03) {
                if (userInfo == null && feedResult == null) {
                    // 显示错误弹框
                    showTipDialog(R.drawable.popover_error, msg);
                    loading = false;
                    refreshView.setRefreshing(false);
                } else {
                    // 显示合并后的数据
                    loading = false;
                    refreshView.setRefreshing(false);
                    showMergedResult();
                }
            }
        } else {
            // A failed later page only marks the footer as errored and clears loading. The refresh
            // spinner is not touched on this path.
            listView.setFootViewAddMore(false, true, true);
            loading = false;
        }
    }

    public void handleResponse(Integer tag, final ApiResult source) {
        int originTag = tag;
        // 这里有2种判断
        // 分页加载: 忽略tag为0的结果
        // 首次加载: tag值为0或1
        if (pageCursor != 0 && originTag == 0) {
            return;
        }

        // Each reply is cached in its own field and sets its bit. Nothing is shown until both bits
        // are present, whichever reply arrived first.
        if (pageCursor == 0) {
            if (originTag == 0) {
                loadedFlags |= 1;
                userInfo = (RecommendUsers) source.data;
            } else if (originTag == 1) {
                loadedFlags |= 2;
                feedResult = (GuestFeedResult) source.data;
            }

            if (loadedFlags == 0x03) {
                loading = false;
                refreshView.setRefreshing(false);

                showMergedResult();
            }
        } else {
            // Later pages replace the cached feedResult with the new page and append it. The user
            // list from the first page is left as it was.
            loading = false;

            // 分页加载不关注用户资料
            // 直接显示
            feedResult = (GuestFeedResult) source.data;
            showFeed(feedResult, false);
        }
    }

    /**
     * If the feed never arrived, an empty result with cursor -1 stands in, so paging is treated as
     * finished. The user list is attached to the feed result, and the merged result always
     * replaces the list contents.
     */
    private void showMergedResult() {
        if (feedResult == null) {
            feedResult = new GuestFeedResult();
            feedResult.cursor = (-1); // -1 后面不在加载其他item
        }

        feedResult.userInfo = userInfo;
        showFeed(feedResult, true);
    }

    @Override
    public void onRefresh() {
        // 缓存请求的游标
        pageCursor = 0;
        // 标识正在加载
        loading = true;
        // Both bits, the page index and the cached results are cleared, so the merge waits for two
        // new replies.
        loadedFlags = 0;
        pageIndex = 0;
        feedResult = null;
        userInfo = null;

        // 获取推荐用户
        RecommendUserApi.request(this);
        // 获取推荐用户的作品
        GuestFeedApi.request(this, pageCursor, pageIndex);
    }

    @Override
    public void onLoadingMore() {
        if (loading) {
            return;
        }

        // 标识正在加载
        loading = true;
        // 因为页面下标记录在pageIndex上，
        // 所以-1会导致页面次页请求错误，需要参考处理。
        GuestFeedApi.request(this, pageCursor == -1 ? 0 : pageCursor, pageCursor == -1 ? 0 : pageIndex);
    }
}
