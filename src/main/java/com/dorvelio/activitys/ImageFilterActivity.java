/*
 * Image filter screen: a GPUImageView preview above a horizontal RecyclerView, under a title bar.
 * setupViews resizes the preview container from the screen size. The filter keys are read from a
 * resource array. FilterManager is attached to the preview in onResume and detached in onPause.
 * The title's right button is throttled to one accepted click per second and shows loading.
 */
package com.dorvelio.activitys;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import unnamed.ScreenUtils;
import unnamed.AppHelper;
import unnamed.FilterManager;

/**
 * 图片滤镜处理
 */
public class ImageFilterActivity extends SwipeBackActivity implements android.view.View.OnClickListener {

    private GPUImageView gpuImageView;
    private RecyclerView horizontalListView;
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);

        setupViews();
        // The same resource array is read twice, once as a TypedArray and once as plain strings.
        filterTypes = getResources().obtainTypedArray(R.array.gq_filter_keys);
        filterKeys = getResources().getStringArray(R.array.gq_filter_keys);
    }

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_btn:
            finish();
            break;
        case R.id.title_right_btn:
            long currentTime = SystemClock.elapsedRealtime();
            // Clicks within 1000 ms of the last accepted one are dropped. Example: a click
            // accepted at 5000 ms means one at 5600 is ignored and one at 6100 passes.
            // elapsedRealtime is monotonic, so clock changes do not affect this. Because
            // lastClickTime starts at 0, the first click passes.
            if (currentTime - lastClickTime < 1000) {
                return;
            } else {
                lastClickTime = SystemClock.elapsedRealtime();
            }
            showLoading();
            break;
        }

    }

    /**
     * Static, so it is shared by every instance and overwritten by each onCreate.
     */
    private static String[] filterKeys;
    private TypedArray filterTypes;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gpuImageView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached here and detached in onPause, so the pairing follows the visible lifetime of
        // the screen.
        FilterManager.attach(gpuImageView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gpuImageView.onPause();
        FilterManager.detach();
    }

    private void setupViews() {

        horizontalListView = (RecyclerView) findViewById(R.id.horizontal_listview);

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setRightBtnClick(this);
        titleView.setLeftBtnClick(this);

        // 动态调整imageview的高度
        final RelativeLayout imgViewContainer = (RelativeLayout) findViewById(R.id.container);
        // Width is the full screen width. Height is the screen height minus 120dp and 54dp, which
        // leaves 174dp for the bars above and below the preview.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this),
                ScreenUtils.getScreenHeight(this) - AppHelper.dpToPx(120) - AppHelper.dpToPx(54));
        // New params replace the container's XML params entirely, so the rule placing it below the
        // title has to be added again.
        params.addRule(RelativeLayout.BELOW, R.id.title_view);
        imgViewContainer.setLayoutParams(params);

        gpuImageView = (GPUImageView) findViewById(R.id.gpu_image_view);
    }



}
