/*
 * Shows the user's gift list with pull-to-refresh and load-more paging. Both gestures go through
 * loadGifts, which starts a GiftLoader reporting to loadCallback unless one is already running.
 * The static getters and setters let the listener classes, each built with this activity, read and
 * update giftId, loader, the views, the adapter and model. The first load is left to a
 * PostRunnable queued on refreshView at the end of onCreate.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiResult;
import unnamed.LoadStateCallback;
import unnamed.Logger;
import unnamed.GiftAdapter;
import unnamed.GiftLoadCallback;
import unnamed.GiftLoader;
import unnamed.HeaderClickListener;
import unnamed.HeaderLayoutListener;
import unnamed.ItemClickListener;
import unnamed.LeftClickListener;
import unnamed.PostRunnable;
import unnamed.PraiseLoader;

/**
 * 我的券券
 */
public class MyGiftActivity extends SwipeBackActivity implements GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener {

    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    /**
     * Paging cursor. 0 asks for the newest page, other values continue from that ID, and -1 blocks
     * any further loading.
     */
    private long giftId;// 券券ID  用于分页
    private GiftAdapter adapter;
    /**
     * Created in onCreate and exposed only through getModel; nothing in this class calls it.
     */
    private PraiseLoader model;
    /**
     * Also acts as an in-progress flag: while it is non-null, loadGifts does nothing. setLoader is
     * the only shown way to clear it from outside.
     */
    private GiftLoader loader;

    /**
     * Returns the value it assigns, so a caller can use the assignment inline.
     */
    public static long setGiftId(MyGiftActivity activity, long giftId) {
        activity.giftId = giftId;
        return giftId;
    }

    public static GiftLoader setLoader(MyGiftActivity activity, GiftLoader loader) {
        activity.loader = loader;
        return loader;
    }

    public static PullToRefreshView getRefreshView(MyGiftActivity activity) {
        return activity.refreshView;
    }

    public static GuangquanListView getListView(MyGiftActivity activity) {
        return activity.listView;
    }

    public static long getGiftId(MyGiftActivity activity) {
        return activity.giftId;
    }

    public static GiftAdapter getAdapter(MyGiftActivity activity) {
        return activity.adapter;
    }

    public static PraiseLoader getModel(MyGiftActivity activity) {
        return activity.model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        model = new PraiseLoader();

        titleView = (TitleView) findViewById(R.id.activity_my_gift_title);
        refreshView = (PullToRefreshView) findViewById(R.id.activity_my_gift_refresh);
        listView = (GuangquanListView) findViewById(R.id.activity_my_gift_list);

        listView.setOnLoadingMoreListener(this);
        refreshView.setOnRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);

        titleView.setLeftBtnClick(leftClickListener);

        // Inflated with a null parent, so layout parameters on the XML root are not applied to the
        // header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_my_gift_header, null);
        headerView.findViewById(R.id.item_my_gift_header_guagua).setOnClickListener(headerClickListener);
        adapter = new GiftAdapter(this);
        // The header is added before setAdapter, which older ListView implementations require.
        listView.addHeaderView(headerView);
        // The global-layout listener is given both the activity and the header view.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this, headerView));
        listView.setAdapter(adapter);
        listView.setEmptyFooterImage(R.drawable.empty_gift, 0);

        refreshView.post(new PostRunnable(this));
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from 0, discarding the current cursor once a load actually
        // begins.
        loadGifts(0);
    }

    @Override
    public void onLoadingMore() {
        Logger.debug("===onLoadingMore=====");
        // Continues from the stored cursor. For example, after a callback calls
        // setGiftId(activity, 57), this becomes loadGifts(57); a stored -1 makes it a no-op.
        loadGifts(giftId);
    }

    /**
     * 加载礼券
     *
     * @param giftId 0:加载最新，其他:从该ID继续加载，-1 时不加载
     */
    private void loadGifts(long giftId) {
        // Both conditions must hold. A refresh that arrives while a load-more is still running is
        // dropped rather than queued.
        if (loader == null && giftId != -1) {// 状态可正常加载
            // The cursor field changes only when a load really starts, so a rejected call leaves
            // it untouched.
            this.giftId = giftId;
            loader = new GiftLoader(loadCallback, this.giftId);
            loader.load();
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so these listeners
     * exist when onCreate registers them. They receive the activity before its views are bound.
     */
    private LoadStateCallback<ApiResult> loadCallback = new GiftLoadCallback(this);
    private View.OnClickListener leftClickListener = new LeftClickListener(this);
    private View.OnClickListener headerClickListener = new HeaderClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
}
