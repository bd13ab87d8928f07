/*
 * Lists sticker categories as ViewPager pages with a tab strip. The whole list (id 0) is requested
 * on create, and again from the retry view after a failure. The intent's category id, -1 when
 * absent, only picks which page is selected once the list arrives. showPopup previews one sticker
 * in a single popup. The popup view and window are built on the first call, and later calls only
 * refresh their background and image. calculatePopupPosition places the popup below the tapped
 * view when there is too little room above it, and above it otherwise.
 */
package com.dorvelio.activitys;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.widgets.PagerSlidingTabStrip;
import com.dorvelio.widgets.PopupWindow;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.List;

import unnamed.ResultCallback;
import unnamed.StickerListRequest;
import unnamed.StickerPagerAdapter;
import unnamed.StickerEntry;
import unnamed.ApiResult;
import unnamed.UriUtil;

public class StickersActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TitleView titleView;
    /**
     * statusView covers the pager while loading or after a failure. loadingView and retryView
     * inside it are shown alternately.
     */
    private View statusView, loadingView, retryView;

    private StickerPagerAdapter pagerAdapter;
    private PopupWindow popupWindow;

    private View popupView;
    private SimpleDraweeView popupImage;
    private long categoryId;

    @Override
    public void onErr(Object key, String msg) {
        showLoadError((Long)key, msg);
    }

    @Override
    public void onSuc(Object key, ApiResult data) {
        showStickers((Long)key, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.stickers_tab);
        viewPager = (ViewPager) findViewById(R.id.stickers_pagers);
        titleView = (TitleView) findViewById(R.id.stickers_navbar);
        statusView = findViewById(R.id.stickers_status);
        loadingView = findViewById(R.id.stickers_loading);
        retryView = findViewById(R.id.stickers_retry);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        retryView.setOnClickListener(this);
        titleView.setLeftBtnClick(this);
        // -1 marks that no category was requested, and showStickers then leaves page 0 selected.
        categoryId = getIntent().getLongExtra("extra_classify", -1L);
        loadStickers();
    }

    private void loadStickers() {
        // Always requests category 0. The intent's categoryId only chooses the starting page.
        StickerListRequest.request(this, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stickers_retry:
                // Retry restores the loading state: status panel and spinner visible, retry button
                // hidden. It then reissues the request.
                statusView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                loadStickers();
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    public void showLoadError(Long id, String errMsg) {
        // statusView stays visible with the retry view in place of the spinner, and errMsg is
        // shown in a tip dialog.
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        showTipDialog(R.drawable.popover_error, errMsg);
    }

    public void showStickers(Long k, ApiResult data) {
        statusView.setVisibility(View.GONE);

        List<StickerEntry> stickers = (List<StickerEntry>) data.data;
        // A new adapter is built for each successful result, so a later result replaces every
        // page.
        pagerAdapter = new StickerPagerAdapter(getFragmentManager(), stickers);
        viewPager.setAdapter(pagerAdapter);
        // setViewPager follows setAdapter so the strip reads its tabs from the new adapter.
        tabStrip.setViewPager(viewPager);

        int pos = 0;
        // Linear search for the page whose entry id equals categoryId. If categoryId is -1, the
        // list is null or empty, or nothing matches, page 0 is selected. For example, ids [5, 9,
        // 12] with categoryId 12 select page 2.
        if (categoryId != -1 && stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); ++i) {
                if (stickers.get(i).getId() == categoryId) {
                    pos = i;
                    break;
                }
            }
        }
        viewPager.setCurrentItem(pos);
    }

    public void dismissPopup() {
        // Does nothing when the popup was never created or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showPopup(View v, StickerEntry detail) {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.layout_sticker_popup, null);
            popupImage = (SimpleDraweeView) popupView.findViewById(R.id.sticker_img);
            // On first creation, an empty cover leaves the image view without a controller, so it
            // shows nothing.
            if (!TextUtils.isEmpty(detail.getCover())) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUri(detail.getCover()))
                        .build();
                // Auto-play starts animated covers as soon as they load.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setAutoPlayAnimations(true)
                        .build();
                popupImage.setController(controller);
            }
            GradientDrawable gd = new GradientDrawable();
            int radius = getResources().getDimensionPixelSize(R.dimen.gq_padding_4);
            gd.setCornerRadius(radius);
            // The back colour is expected as hex digits without '#', which is prepended here. An
            // empty value, or any value Color.parseColor rejects, falls back to the color_f5f5f5
            // resource.
            if (!TextUtils.isEmpty(detail.getBackcolor())) {
                try {
                    // 给背景添色...
                    gd.setColor(Color.parseColor("#" + detail.getBackcolor()));
                } catch (Exception e) {
                    gd.setColor(GuangQuanApplication.getInstance().getResources().getColor(R.color.color_f5f5f5));
                }
            } else {
                gd.setColor(GuangQuanApplication.getInstance().getResources().getColor(R.color.color_f5f5f5));
            }
            // Border width comes from gq_height_1 and border colour from color_dadada.
            gd.setStroke(GuangQuanApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.gq_height_1),
                    GuangQuanApplication.getAppResources().getColor(R.color.color_dadada));
            popupView.setBackgroundDrawable(gd);

            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable, so the popup takes input focus while it is shown.
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        } else {
            // Later calls reuse popupView and popupImage from the first call. Only the background
            // and the image are rebuilt.
            GradientDrawable gd = new GradientDrawable();
            int radius = getResources().getDimensionPixelSize(R.dimen.gq_padding_4);
            gd.setCornerRadius(radius);
            if (!TextUtils.isEmpty(detail.getBackcolor())) {
                try {
                    // 给背景添色...
                    gd.setColor(Color.parseColor("#" + detail.getBackcolor()));
                } catch (Exception e) {
                    gd.setColor(GuangQuanApplication.getInstance().getResources().getColor(R.color.color_f5f5f5));
                }
            } else {
                gd.setColor(GuangQuanApplication.getInstance().getResources().getColor(R.color.color_f5f5f5));
            }
            gd.setStroke(GuangQuanApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.gq_height_1),
                    GuangQuanApplication.getAppResources().getColor(R.color.color_dadada));
            popupView.setBackgroundDrawable(gd);

            if (!TextUtils.isEmpty(detail.getCover())) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUri(detail.getCover()))
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setAutoPlayAnimations(true)
                        .build();
                popupImage.setController(controller);
            } else {
                // Clearing the image keeps a previous sticker from staying visible when this entry
                // has no cover.
                popupImage.setImageURI((String)null);
            }
        }

        int position[] = calculatePopupPosition(this, v);
        // LEFT|TOP gravity makes the computed offsets window coordinates of the popup's top-left
        // corner.
        popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, position[0], position[1]);
    }

    private int[] calculatePopupPosition(Activity context, View v) {
        // The decor view's size is taken as the screen size, matching the window coordinates from
        // getLocationInWindow.
        int screenWidth = context.getWindow().getDecorView().getWidth();
        int screenHeight = context.getWindow().getDecorView().getHeight();
        int popupHeight = context.getResources().getDimensionPixelSize(R.dimen.gq_height_145);
        int popupPadding = context.getResources().getDimensionPixelSize(R.dimen.gq_padding_10);
        int width = v.getWidth();
        int height = v.getHeight();

        int location[] = new int[2];
        v.getLocationInWindow(location);

        int popupPosition[] = new int[2];
        Rect rect = null;
        // Space needed above the anchor: popup height, padding on both sides, plus gq_height_40.
        // If the anchor's top is closer to the window top than this, the target region is below
        // the anchor, otherwise above it.
        int topHeight = popupHeight + popupPadding * 2 + context.getResources().getDimensionPixelSize(R.dimen.gq_height_40);
        // The x at which the anchor would be horizontally centered. Anchors at or right of it get
        // a region that reaches left to x 0. Anchors left of it get a region that reaches right to
        // screenWidth.
        int virtualLinePosition = screenWidth / 2 - width / 2;
        if (location[1] < topHeight) {
            rect = new Rect();
            if (location[0] >= virtualLinePosition) {
                // Below-anchor region. Example: anchor top 100 and height 200 in a 1920-high
                // window give rows 300 to 1920, centerY 1110.
                rect.set(0, location[1] + height, location[0] + width, screenHeight);
            } else {
                rect.set(location[0], location[1] + height, screenWidth, screenHeight);
            }
        } else {
            rect = new Rect();
            if (location[0] >= virtualLinePosition) {
                rect.set(0, 0, location[0] + width, location[1]);
            } else {
                // Here top is larger than bottom, but centerY averages the two, so the result is
                // still midway between 0 and the anchor's top.
                rect.set(location[0], location[1], screenWidth, 0);
            }
        }

        popupPosition[0] = (rect.centerX() - popupHeight / 2);
        popupPosition[1] = (rect.centerY() - popupHeight / 2);
        return popupPosition;
    }

}
