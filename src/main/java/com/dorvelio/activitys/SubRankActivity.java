/*
 * Shows one topic's ranking as a two-column staggered grid under a title bar and background image,
 * optionally for a specific time passed in the launching intent. onCreate reads the topic id and
 * time, wires the views, then posts a task to the refresh view. Pull-to-refresh calls
 * loadRankData, whose RankDataCallback stores the result in rankInfo and binds it through
 * bindRank. Sharing works only once rankInfo has been set by a successful load, and both the back
 * key and the back button finish the activity.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.LoadStateCallback;
import unnamed.UriUtil;
import unnamed.RankInfo;
import unnamed.RankRequest;
import unnamed.ShareDialog;
import unnamed.SubRankAdapter;
import unnamed.SubRankRefreshTask;
import unnamed.TimeFormatter;
import unnamed.UserSession;

public class SubRankActivity extends SwipeBackActivity implements
        View.OnClickListener, PullToRefreshView.OnRefreshListener {
    private SimpleDraweeView bgImage; // 背景
    private RelativeLayout bgLayout;
    private PullToRefreshView refreshView;
    private RecyclerView recyclerView;
    private SubRankAdapter adapter;

    // 标题栏控件
    private TextView titleText;
    private TextView subTitleText;
    private TextView shareButton; // 分享
    private TextView backButton; // 返回

    /**
     * Read from the "topicid" extra; stays 0 when the intent has no extras or the key is missing.
     */
    private long topicId;
    /**
     * Null or empty means the current ranking, and loadRankData then uses the request overload
     * that sends no time.
     */
    private String rankTime; // 指定的时间

    /**
     * Null until the first onData arrives; the share branch in onClick does nothing while it is
     * null.
     */
    private RankInfo rankInfo; // 当前的排行

    /**
     * Static accessor that RankDataCallback.setRefreshing uses to drive the spinner from the inner
     * class.
     */
    public static PullToRefreshView getRefreshView(SubRankActivity activity) {
        return activity.refreshView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_rank);
        bgImage = (SimpleDraweeView) findViewById(R.id.img_bg);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topicId = extras.getLong("topicid");
            rankTime = extras.getString("time"); // 日期
        }

        // 初始化控件与占位
        initViews();
        initPlaceholder();

        // 加载排行
        loadDataDelayed();
    }

    private void initViews() {
        bgLayout = (RelativeLayout) findViewById(R.id.sub_rank_bg);

        refreshView = (PullToRefreshView) findViewById(R.id.swipe_container);
        refreshView.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Created with null data; bindRank fills it through setData once a ranking arrives.
        adapter = new SubRankAdapter(this, null);
        recyclerView.setAdapter(adapter);

        titleText = (TextView) findViewById(R.id.title);
        subTitleText = (TextView) findViewById(R.id.sub_title);
        shareButton = (TextView) findViewById(R.id.share);
        backButton = (TextView) findViewById(R.id.back);

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initPlaceholder() {
    }

    @Override
    public void onRefresh() {
        loadRankData();
    }

    /**
     * 延迟加载数据
     */
    private void loadDataDelayed() {
        // View.post queues the task on the UI thread, so it runs after onCreate returns rather
        // than during view setup.
        refreshView.post(new SubRankRefreshTask(this));
    }

    /**
     * 加载排行信息
     */
    private void loadRankData() {
        // Chooses the request overload: a blank rankTime asks for the latest ranking, otherwise
        // the given time is sent too; both send the current user's uid.
        if (TextUtils.isEmpty(rankTime)) {
            RankRequest.load(new RankDataCallback(), topicId, UserSession
                    .getUser().getUid());
        } else {
            RankRequest.load(new RankDataCallback(), topicId, UserSession
                    .getUser().getUid(), rankTime);
        }
    }

    public class RankDataCallback implements LoadStateCallback<RankInfo> {

        /**
         * Keeps the ranking for sharing before binding it, so a share after a refresh uses the
         * newest data.
         */
        public void applyRank(RankInfo rank) {
            rankInfo = rank;
            bindRank(rank);
        }

        public void onCacheRank(RankInfo rank) {

        }

        public void onRankError(String errMsg) {
            showMsg(errMsg);
        }

        @Override
        public void onCache(RankInfo result) {
            onCacheRank(result);
        }

        @Override
        public void onData(RankInfo result) {
            applyRank(result);
        }

        @Override
        public void setLoading(boolean isLoading) {
        }

        @Override
        public void setRefreshing(boolean isRefreshing) {
            // Forwards the loader's refreshing state to the pull-to-refresh spinner.
            getRefreshView(SubRankActivity.this).setRefreshing(isRefreshing);
        }
    }

    private void bindRank(RankInfo rank) {
        // An empty image URL clears the background by passing a null Uri instead of leaving the
        // previous image in place.
        if (TextUtils.isEmpty(rank.getImageUrl())) {
            bgImage.setImageURI((android.net.Uri) null);
        } else {
            bgImage.setImageURI(UriUtil.parseUri(rank.getImageUrl()));
        }
        titleText.setText(rank.getTitle());
        subTitleText.setText(rank.getSubTitle());
        adapter.setData(rank);
    }

    @Override
    public void onBackPressed() {
        // Goes through closeActivity instead of super.onBackPressed, so the back key and the back
        // button end the same way.
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeActivity();
                break;
            case R.id.share:
                if (rankInfo != null) {
                    // The share link carries the topic id from rankInfo and either rankTime or,
                    // when that is blank, the current time formatted by TimeFormatter.
                    String url = String
                            .format("http://www.share.example/top10share/waterfall.html?topicid=%d&time=%s",
                                    rankInfo.getTopicId(),
                                    TextUtils.isEmpty(rankTime) ? TimeFormatter
                                            .format(System
                                                    .currentTimeMillis())
                                            : rankTime);
                    // subject fills the rank title and link into one string resource; content then
                    // embeds that whole subject in a second resource.
                    String subject = String.format(
                            getString(R.string.share_rank_info_wb),
                            rankInfo.getTitle(), url);
                    String content = String.format(
                            getString(R.string.share_rank_info), subject);
                    ShareDialog share = ShareDialog.getInstance(this);
                    share.showShareDialog(this, subject, subject, content, subject,
                            rankInfo.getSubTitle(), rankInfo.getSubTitle(), rankInfo.getSubTitle(),
                            rankInfo.getImageUrl(), url, false, false);
                }
                break;
        }
    }

    private void closeActivity() {
        finish();
    }
}
