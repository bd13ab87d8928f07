/*
 * Hosts a photo editor where the user places stickers over a picked image and then goes on to the
 * publish screen. The image size, location and group come in as intent extras. The image is fitted
 * to the window, and that fit sets the scale used to map sticker views back to image pixels. A
 * network request fills a horizontal sticker list. Adapter clicks arrive as StickerEditEvent on
 * EventBus and add or remove StickerView instances in stickerContainer. Submitting either
 * publishes directly or hides the stickers and hands the work to PhotoUploadTask, which reaches
 * back into this activity through the static bridges.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.widgets.StickerView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import unnamed.AppHelper;
import de.greenrobot.event.EventBus;
import unnamed.InteractorExecutor;
import unnamed.StickerEditEvent;
import unnamed.PhotoTouchListener;
import unnamed.PhotoUploadTask;
import unnamed.ResultCallback;
import unnamed.StickerClassifyItemListener;
import unnamed.StickerGridAdapter;
import unnamed.StickerImageSubscriber;
import unnamed.EditorStickerListRequest;
import unnamed.StickerEntry;
import unnamed.TrendSticker;
import unnamed.ApiResult;
import unnamed.UriUtil;

public class EditPhotoActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener {

    /**
     * Panel states: none, the active state, or the sticker list open; applyPanelState moves
     * panelState between them.
     */
    private static final int state_panel_none = 0;
    private static final int state_panel_active = 1;
    private static final int state_panel_sticker = 2;


    private RelativeLayout container, stickerContainer;
    private TextView stickerTab;
    private ImageView gpuImageView;
    /**
     * 贴图列表容器
     */
    private View listContainer, loadingView, retryView, photoBottomView;
    private RecyclerView horizontalList;

    // 贴图
    private List<StickerView> stickerViews = new ArrayList<StickerView>(0);
    // 显示的贴图
    private List<StickerView> visibleStickers = new ArrayList<StickerView>(0);

    /**
     * 上传图片实体类
     */
    private UploadImgBean uploadBean;
    /**
     * 群组实体类
     */
    private GroupBean groupBean;

    /**
     * Sticker placements in image pixels, rebuilt by buildStickerData from visibleStickers; it
     * stays empty until that runs, and launchPublish only attaches it when visibleStickers is
     * non-empty.
     */
    private ArrayList<TrendSticker> stickerData = new ArrayList<TrendSticker>(0);
    private int panelState = state_panel_none;

    private String imgPath;
    //图片实际展示大小
    private int imgDisplayWidth, imgDisplayHeight;
    /**
     * Display pixels per image pixel, set in initViews; dividing a sticker view's size by it gives
     * image pixels.
     */
    private double scale = 1;

    /**
     * Elapsed-realtime time of the last accepted submit tap, used to drop repeat taps within one
     * second.
     */
    private long lastClickTime;

    /****************************Instance Method Start********************************/

    public static List getVisibleStickers(EditPhotoActivity instance) {
        return instance.visibleStickers;
    }

    /**
     * Static bridges let code outside this class, given an instance, read its sticker lists, path
     * and container and drive its private panel, freeze, publish and sticker-data steps.
     */
    public static void changePanelState(EditPhotoActivity instance, int state) {
        instance.applyPanelState(state);
    }

    public static void launchPublishFrom(EditPhotoActivity instance, UploadImgBean imgBean, String croppedPath) {
        instance.launchPublish(imgBean, croppedPath);
    }

    public static void freezeStickersOf(EditPhotoActivity instance, boolean needRemove) {
        instance.freezeStickers(needRemove);
    }

    public static void buildStickerDataOf(EditPhotoActivity instance) {
        instance.buildStickerData();
    }

    public static List getStickerViews(EditPhotoActivity instance) {
        return instance.stickerViews;
    }

    public static String getImgPath(EditPhotoActivity instance) {
        return instance.imgPath;
    }

    public static RelativeLayout getStickerContainer(EditPhotoActivity instance) {
        return instance.stickerContainer;
    }

    /*******************************Instance Method End*******************************/


    /********************************************** 事件 **********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: extras must be read before initViews, which sizes views from the image
        // width and height.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        readIntentExtras(savedInstanceState); //读取Intent中的数据
        initViews(); //初始化视图
        requestPhotoData(); // 请求贴图数据
        EventBus.getDefault().register(this);
        // Clicking the bottom view on start runs applyPanelState(2) while panelState is none, so
        // the sticker list opens and panelState becomes the sticker state.
        photoBottomView.performClick();
    }

    @Override
    protected void onDestroy() {
        // The lists are released before EventBus unregisters, and unregistering comes before
        // super.onDestroy.
        stickerData = null;
        visibleStickers = null;
        stickerViews = null;
        // Unregistered before super so no StickerEditEvent arrives during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes freezeStickers(true), so stickers hidden for an upload show again with their
        // controls on return.
        resumeStickers(); //恢复贴图
    }

    /********************************************** 视图 **********************************************/
    private void readIntentExtras(Bundle savedInstanceState) {
        // Reads only the launching intent; the Bundle argument is not consulted, and missing
        // numeric extras default to zero.
        uploadBean = new UploadImgBean();
        imgPath = getIntent().getStringExtra("extra_img_path");
        uploadBean.width = getIntent().getIntExtra("extra_img_w", 0);
        uploadBean.height = getIntent().getIntExtra("extra_img_h", 0);
        uploadBean.latitude = getIntent().getDoubleExtra("extra_img_la", 0);
        uploadBean.longitude = getIntent().getDoubleExtra("extra_img_lo", 0);
        groupBean = getIntent().getParcelableExtra("group_info");
        //图片路径和宽高设置
        if (TextUtils.isEmpty(imgPath)) {
            // An empty path only shows an error message; setup goes on with the null or empty
            // path.
            showErrMsg(R.string.load_img_error);
        }
    }

    private void initViews() {

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setRightBtnClick(this);
        titleView.setLeftBtnClick(this);

        //img
        container = (RelativeLayout) findViewById(R.id.container);
        gpuImageView = (ImageView) findViewById(R.id.gpu_image_view);
        // The preview is loaded straight from the local file path.
        gpuImageView.setImageURI(UriUtil.fromFilePath(imgPath));
        stickerContainer = (RelativeLayout) findViewById(R.id.sticker_container_img);
        photoBottomView = findViewById(R.id.photo_bottom);
        photoBottomView.setOnClickListener(this);

        //tab
        stickerTab = (TextView) findViewById(R.id.sticker_tab);

        //img width
        Point point = new Point();
        Display disp = getWindow().getWindowManager().getDefaultDisplay();
        disp.getSize(point);
        int windowWidth = point.x;
        // Usable height is the screen height minus the navigation bar dimension, the 44 height
        // dimension, 2 px and 25 dp.
        int windowHeight = point.y - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) - getResources().getDimensionPixelSize(R.dimen.gq_height_44) - 2 - AppHelper.dpToPx(25.0f);

        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        containerLp.height = windowHeight;
        containerLp.width = windowWidth;
        container.setLayoutParams(containerLp);

        // The image is fitted inside the window while keeping its aspect ratio, which relies on
        // positive width and height extras. For a 2000x1000 image in a 1080x1500 area, the ratios
        // are 2 > 0.72, so the image is width-bound: height = 1000*1080/2000 = 540 and width =
        // 1080.
        if (uploadBean.width * 1.0f / uploadBean.height > windowWidth * 1.0f / windowHeight) {
            imgDisplayHeight = uploadBean.height * windowWidth / uploadBean.width;
            imgDisplayWidth = windowWidth;
        } else {
            imgDisplayWidth = uploadBean.width * windowHeight / uploadBean.height;
            imgDisplayHeight = windowHeight;
        }
        // For the example above, scale = 1080/2000 = 0.54.
        scale = imgDisplayWidth * 1.0 / uploadBean.width;
        // This local shadows the container field; it is the bordered layout sized to exactly the
        // displayed image area.
        LinearLayout container = (LinearLayout) findViewById(R.id.container_border);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp.width = imgDisplayWidth;
        lp.height = imgDisplayHeight;
        container.setLayoutParams(lp);

        //sticker
        listContainer = findViewById(R.id.list_container);
        horizontalList = (RecyclerView) findViewById(R.id.horizontal_listview);
        loadingView = findViewById(R.id.loading);
        retryView = findViewById(R.id.retry);
        retryView.setOnClickListener(this);


        // Touches on the image go to PhotoTouchListener, which receives this activity.
        PhotoTouchListener photoTouchListener = new PhotoTouchListener(this);
        gpuImageView.setOnTouchListener(photoTouchListener);

    }

    /********************************************** Panel **********************************************/

    /**
     * @param state 0无操作1有操作 2贴图
     */
    private void applyPanelState(int state) {
        // Requesting the sticker state toggles the list: it opens from the none or active state
        // and closes if it is already open. Any other state closes it.
        if (state == 2) {
            if (panelState == state_panel_active) {
                showStickerTab();
            } else if (panelState == state_panel_sticker) {
                hideStickerTab();
            } else {
                showStickerTab();
            }
        } else {
            hideStickerTab();
        }

        // Requesting the current sticker or active state again resets to none, so a second tap on
        // the bottom view closes the list and the next tap reopens it.
        if (state == state_panel_sticker && panelState == state_panel_sticker || state == state_panel_active && panelState == state_panel_active) {
            panelState = state_panel_none;
        } else {
            panelState = state;
        }

    }

    private void showStickerTab() {
        stickerTab.setSelected(true);
        listContainer.setVisibility(View.VISIBLE);
    }

    private void hideStickerTab() {
        stickerTab.setSelected(false);
        listContainer.setVisibility(View.INVISIBLE);
    }

    /********************************************** Control **********************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry:
                retryView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                requestPhotoData(); //请求贴图数据
                break;

            case R.id.title_left_btn:
                finish();
                break;

            case R.id.title_right_btn:
                // 防止快速点击
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // Only accepted taps update the timestamp, so taps spaced under 1000 ms apart
                // after an accepted one are ignored.
                lastClickTime = SystemClock.elapsedRealtime();
                submitPhoto(uploadBean);
                break;

            case R.id.photo_bottom:
                // The bottom view toggles the sticker list through applyPanelState.
                applyPanelState(state_panel_sticker);
                break;
        }
    }

    private void launchPublish(UploadImgBean imgBean, String croppedPath) {
        // The publish screen gets the cropped path as the main image and this screen's source path
        // as the cache path, plus the size and location.
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra("extra_img_path", croppedPath);
        // Passes the path this screen was opened with, not the cropped one.
        intent.putExtra("extra_cache_img_path", imgPath);
        intent.putExtra("extra_img_w", imgBean.width);
        intent.putExtra("extra_img_h", imgBean.height);
        intent.putExtra("extra_img_la", imgBean.latitude);
        intent.putExtra("extra_img_lo", imgBean.longitude);
        if (groupBean != null) {
            intent.putExtra("group_info", groupBean);
        }
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("extra_tags"))) {
            intent.putExtra("extra_tags", getIntent().getStringExtra("extra_tags"));
        }
        // The placements are whatever buildStickerData last produced; it must run before this for
        // them to match the current stickers.
        if (stickerData != null && !visibleStickers.isEmpty()) {
            intent.putExtra("extra_stickers", stickerData);
        }
        startActivity(intent);
    }

    /**
     * 冻结贴图
     *
     * @param needRemove 是否移除控件
     */
    private void freezeStickers(boolean needRemove) {
        // Hides the edit controls on every sticker; with needRemove the visible ones are also set
        // to GONE, which resumeStickers reverses.
        for (StickerView v : stickerViews) {
            v.hideControls();
        }
        for (StickerView v : visibleStickers) {
            v.hideControls();
            if (needRemove) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {


        // Only the system back path deletes the image file; the title's left button calls finish
        // without deleting.
        if (!TextUtils.isEmpty(imgPath)) {
            new File(imgPath).delete();
        }

        super.onBackPressed();
    }

    private void resumeStickers() {
        // Shows the controls and makes each visible sticker VISIBLE again, mirroring
        // freezeStickers.
        for (StickerView v : stickerViews) {
            v.showControls();
        }
        for (StickerView v : visibleStickers) {
            v.showControls();
            v.setVisibility(View.VISIBLE);
        }
    }

    /********************************************** 图片上传 **********************************************/
    private void submitPhoto(UploadImgBean imgBean) {
        // With no stickers the source image is published as is. Otherwise the stickers are frozen
        // and hidden and PhotoUploadTask runs on the shared executor with a loading indicator
        // shown.
        if (stickerViews.isEmpty() && visibleStickers.isEmpty()) {
            launchPublish(imgBean, imgPath);
        } else {
            showLoading();
            freezeStickers(true); //冻结贴图
            InteractorExecutor.getInstance().execute(new PhotoUploadTask(this, imgBean));
        }
    }

    /********************************************** 贴图 **********************************************/
    private void buildStickerData() {
        // Rebuilds stickerData from scratch, one TrendSticker per visible sticker, in list order.
        stickerData.clear();
        int count = visibleStickers.size();
        for (int i = 0; i < count; i++) {
            TrendSticker sticker = new TrendSticker();
            StickerView sv = visibleStickers.get(i);
            sticker.setId(sv.getStickerId());
            sticker.setUrl(sv.getImageUrl());
            sticker.setAngle(sv.getStickerView().getRotation());
            // Size goes from display to image pixels. With scale 0.54, a 108 px wide view gives a
            // width of 200.
            sticker.setWidth(sv.getStickerView().getWidth() / scale);
            sticker.setHeight(sv.getStickerView().getHeight() / scale);

            //x
            double left = sv.getStickerView().getLeft() / (imgDisplayWidth * 1.0 / uploadBean.width);
            double right = left + sticker.getWidth();
            // X is stored as the centre in image pixels. A view at left 54 with scale 0.54 gives
            // left 100 and right 300, so x = 200.
            sticker.setX((left + right) / 2);

            //y
            double top = sv.getStickerView().getTop() / (imgDisplayHeight * 1.0 / uploadBean.height);
            // Y uses the height ratio, which can differ slightly from scale because
            // imgDisplayHeight was truncated by integer division. The stored value is the vertical
            // centre.
            double bottom = top + sticker.getHeight();
            sticker.setY((top + bottom) / 2);

            stickerData.add(sticker);
        }
    }


    /********************************************** 事件订阅:adapter ***************************************/

    /**
     * 删除贴图或加载新贴图
     */
    public void onEvent(StickerEditEvent item) {
        // An event carries either a sticker to delete or an entry whose cover is loaded as a new
        // sticker.
        if (item.viewToRemove != null) {
            // A removed sticker is dropped from the container and from both lists, so later
            // freeze, resume and data building skip it.
            stickerContainer.removeView(item.viewToRemove);
            stickerViews.remove(item.viewToRemove);
            visibleStickers.remove(item.viewToRemove);
        } else if (item.stickerToAdd != null) {
            StickerEntry sticker = item.stickerToAdd;
            if (sticker == null) {
                return;
            }
            // The cover URL is prefetched into the bitmap cache and fetched decoded.
            // StickerImageSubscriber gets the result on a new single-thread executor and adds the
            // sticker.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUri(sticker.getCover())).build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.prefetchToBitmapCache(imageRequest, null);
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);
            dataSource.subscribe(new StickerImageSubscriber(this, sticker), Executors.newSingleThreadExecutor());
        }
    }


    /********************************************** StickerListRequest **********************************************/
    private void requestPhotoData() {
        // Results come back through onSuc or onErr with a Long tag.
        EditorStickerListRequest.requestStickers(this);
    }

    @Override
    public void onErr(Object tag, String errMsg) {
        // The tag must be a Long, or the cast throws.
        handleLoadError((Long) tag, errMsg);
    }

    @Override
    public void onSuc(Object tag, ApiResult data) {
        Long tagId = (Long) tag;
        handleLoadSuccess(tagId, data);
    }

    private void populateStickerList(List<StickerEntry> list) {
        // Each call builds a new horizontal layout manager, spacing decoration and adapter from
        // the list, and StickerClassifyItemListener handles item clicks.
        loadingView.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalList.setLayoutManager(linearLayoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.gq_padding_10);
        // Each item gets spacing on both sides, so adjacent items end up twice that far apart.
        horizontalList.addItemDecoration(new SpacingItemDecoration(spacing));

        StickerGridAdapter adapter = new StickerGridAdapter(this, list);
        horizontalList.setAdapter(adapter);
        adapter.setListener(new StickerClassifyItemListener(this, list));
    }

    public void handleLoadError(Long tag, String errMsg) {
        // Swaps the loading view for the retry view; clicking retry swaps them back and requests
        // again.
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }


    public void handleLoadSuccess(Long tag, ApiResult result) {
        // Assumes the result data is a list of StickerEntry; the cast is unchecked.
        populateStickerList((List<StickerEntry>) result.data);
    }


    /********************************************** inner class **********************************************/

    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only horizontal offsets are set; top and bottom stay zero.
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    /**
     * 保存数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys as the intent extras.
        outState.putString("extra_img_path", imgPath);
        outState.putInt("extra_img_w", uploadBean.width);
        outState.putInt("extra_img_h", uploadBean.height);
        outState.putDouble("extra_img_la", uploadBean.latitude);
        outState.putDouble("extra_img_lo", uploadBean.longitude);
        outState.putParcelable("group_info", groupBean);
        super.onSaveInstanceState(outState);
    }
}
