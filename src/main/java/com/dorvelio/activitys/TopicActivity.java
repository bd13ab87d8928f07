/*
 * Shows a topic's items in a pull-to-refresh list that loads more on demand, keyed by the topic id
 * from the launching intent. List pages come from HotUserListRequest, paged by lastId, where 0
 * means the first page. Replies arrive through onSuc and onErr, which route by request tag either
 * to the share flow or to the list flow. The loading and refreshPending flags keep at most one
 * list request in flight, and a refresh asked for mid-request takes the place of that request's
 * reply. The topic bean comes from the first page bound and then gates the intro, search and share
 * actions.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.http.HTTPParams;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.LikesView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ActIntroBean;
import unnamed.ActivityUserRequest;
import unnamed.ApiResult;
import unnamed.HotUserListRequest;
import unnamed.ItemGridAdapter;
import unnamed.ItemPage;
import unnamed.ResultCallback;
import unnamed.ShareDialog;
import unnamed.TopicRefreshTask;
import unnamed.UserSession;

public class TopicActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener, GuangquanListView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener {
    private PullToRefreshView refreshView;
    private GuangquanListView listView;

    private long topicId;

    /**
     * Cursor for the next page. 0 asks for the first page, and after a reply it marks that reply
     * as a fresh load; bindPage sets it from the page's lastId.
     */
    private long lastId;
    /**
     * True while a list request is outstanding; any reply whose tag is not the join check's clears
     * it.
     */
    private boolean loading;
    /**
     * Set when a refresh is asked for while another list request is in flight; that reply is then
     * dropped and the refresh is issued in its place.
     */
    private boolean refreshPending;
    private ItemGridAdapter adapter;
    private LikesView likeView;
    private ActIntroBean topic;

    /**
     * Lets code outside this class reach the private refresh view.
     */
    public static PullToRefreshView getRefreshView(TopicActivity parent) {
        return parent.refreshView;
    }

    @Override
    public void onErr(Object tag, String errMsg) {
        // The request tag must be a Long; any other tag type throws ClassCastException here.
        handleError((Long) tag, errMsg);
    }

    @Override
    public void onSuc(Object tag, ApiResult response) {
        handleSuccess((Long) tag, response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        if (getIntent() != null) {
            // A missing extra leaves topicId at 0.
            topicId = getIntent().getLongExtra("topicid", 0l);
        }

        likeView = (LikesView) findViewById(R.id.like_anim_view);
        refreshView = (PullToRefreshView) findViewById(R.id.swipe_container);
        listView = (GuangquanListView) findViewById(R.id.topic_list);
        findViewById(R.id.activity_intro).setOnClickListener(this);
        findViewById(R.id.join_activity).setOnClickListener(this);

        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);

        // Posting TopicRefreshTask to the refresh view's message queue makes it run on the UI
        // thread after onCreate has finished.
        refreshView.post(new TopicRefreshTask(this));
    }

    private void bindTopic(ActIntroBean topic) {
    }

    @Override
    public void onRefresh() {
        // Example: a load-more is in flight and the user pulls down. The refresh is only flagged
        // here; when the load-more reply arrives, handleSuccess or handleError drops it and calls
        // back into onRefresh.
        if (loading) {
            refreshPending = true;
            return;
        }
        // Resetting the cursor makes the reply bind as a fresh page that replaces the adapter's
        // items.
        lastId = 0l;
        loading = true;
        HotUserListRequest.execute(this, topicId, lastId, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_bar:
                // 搜索界面
                if (topic != null) {
                    startActivity(new Intent(this, SearchUsersActivity.class));
                    overridePendingTransition(R.anim.activity_bottom_in, 0);
                }
                break;
            case R.id.activity_intro:
                // 活动介绍
                if (topic != null) {
                    Intent intent = new Intent(this, H5Activity.class);
                    intent.putExtra("extra_url", topic.url);
                    intent.putExtra("extra_title", topic.getTitle());
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_bottom_in, 0);
                }
                break;
            case R.id.join_activity:
                // 我要参加
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("extra_url",
                        "http://web.app.example/activity/schoolbelle/signup?aid=" + topicId + "&uid="
                                + UserSession.getUser().getUid());
                if (topic != null) {
                    intent.putExtra("extra_title", topic.getTitle());
                }
                startActivity(intent);
                overridePendingTransition(R.anim.activity_bottom_in, 0);
                break;
            case R.id.share:
                if (topic != null) {
                    showLoading();
                    // The share dialog waits for the join check, whose Boolean reply reaches
                    // handleSuccess and picks the message text.
                    ActivityUserRequest.checkActivityUser(this, topicId);
                }
                break;
        }
    }

    private void shareTopic(boolean joined) {
        if (topic != null) {
            String imgUrl = topic.shareIcon;
            String url = "http://web.app.example/activity/schoolbelle/share?aid=" + topicId + "&uid="
                    + UserSession.getUser().getUid();
            // Users who have joined get extra1 as the message; all others get extra2.
            String wxMsg = joined ? topic.extra1 : topic.extra2;
            // The text body is built before location params are appended, so it carries the bare
            // address while the dialog link carries the params.
            String txt = wxMsg + getString(R.string.share_sub_weibo) + url;
            if (!TextUtils.isEmpty(url)) {
                url = HTTPParams.getInstance().appendLocParams(url);
            }
            ShareDialog.getInstance(this)
                    .showShareDialog(this, wxMsg, wxMsg, txt, wxMsg, "", "", "", imgUrl, url, false, false);
        }
    }

    public void handleError(Long tag, String errMsg) {
        // Replies tagged with the join-check id belong to the share flow; every other tag is
        // treated as a list reply.
        if (tag == ActivityUserRequest.requestId) {
            dismissLoading();
            showErrMsg(errMsg);
        } else {
            loading = false;
            if (refreshPending) {
                refreshPending = false;
                onRefresh();
                return;
            }
            refreshView.setRefreshing(false);
            // A failed first page shows an error dialog; a failed later page only updates the
            // footer.
            if (lastId == 0l) {
                showTipDialog(R.drawable.popover_error, errMsg);
            } else {
                listView.setFootViewAddMore(true, true);
            }
        }
    }

    public void handleSuccess(Long tag, ApiResult response) {
        if (tag == ActivityUserRequest.requestId) {
            dismissLoading();
            shareTopic((Boolean) response.data);
        } else {
            loading = false;
            if (refreshPending) {
                refreshPending = false;
                onRefresh();
                return;
            }
            refreshView.setRefreshing(false);
            // lastId still holds the cursor that was sent, so 0 here means this reply is a first
            // page.
            bindPage((ItemPage) response.data, lastId == 0l);
        }
    }

    public void bindPage(ItemPage page, boolean fresh) {
        // Only the first page bound supplies the topic; the extra on later pages is ignored.
        if (topic == null) {
            topic = page.extra;
            bindTopic(page.extra);
        }
        if (adapter == null) {
            // The first page creates the adapter. After that, fresh pages replace the items and
            // other pages append to them.
            adapter = new ItemGridAdapter(this, page.items, topicId, listView);
            listView.setAdapter(adapter);
        } else {
            if (fresh) {
                adapter.replaceItems(page.items);
            } else {
                adapter.appendItems(page.items);
            }
        }
        lastId = page.lastId;
        // A lastId of zero or less marks the final page, so the footer stops offering more.
        if (page.lastId <= 0) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing while any list request, including a refresh, is outstanding.
        if (!loading) {
            loading = true;
            HotUserListRequest.execute(this, topicId, lastId, null);
        }
    }
}
