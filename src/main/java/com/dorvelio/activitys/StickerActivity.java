/*
 * Displays a local image sized from intent extras, with stickers next to it. A request for
 * category 0 fills a horizontal RecyclerView, and a request for any other category id feeds its
 * result to a detail dialog. Network results come back through ResultCallback. showStickers routes
 * each result by the categoryId field, not by the callback key, so the id of the latest
 * loadCategory call decides where a result goes. Helper classes such as the click listener reach
 * private state and actions through the static accessors.
 */
package com.dorvelio.activitys;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.widgets.AspectRatioImageView;
import com.dorvelio.widgets.TitleView;

import java.util.List;

import unnamed.ResultCallback;
import unnamed.StickerClickListener;
import unnamed.StickerDetailDialog;
import unnamed.StickerGridAdapter;
import unnamed.StickerListRequest;
import unnamed.StickerEntry;
import unnamed.ApiResult;
import unnamed.UriUtil;

public class StickerActivity extends BaseActivity implements ResultCallback, View.OnClickListener{
    /**
     * File path and pixel size come from the intent in readIntent. Width and height default to 0
     * when the extras are absent.
     */
    private String imagePath;
    private UploadImgBean imageInfo;
    private TitleView titleView;
    private RecyclerView recyclerView;
    private StickerGridAdapter adapter;
    private AspectRatioImageView imageView;

    /**
     * Public and set in initViews, so it is null until onCreate has run initViews.
     */
    public LayoutInflater inflater;
    /**
     * Holds the id passed to the latest loadCategory call. The value 0 sends results to the strip
     * adapter, and any other value sends them to the dialog.
     */
    private long categoryId;

    /**
     * Created once in initViews and reused for every showStickerDialog call. Its arguments are
     * replaced each time.
     */
    private StickerDetailDialog stickerDialog;

    // Static accessors for private state, used by helper classes.
    public static StickerGridAdapter getAdapter(StickerActivity activity) {
        return activity.adapter;
    }

    /**
     * These static forwarders let helper classes that hold this activity trigger the private
     * loading and dialog methods.
     */
    public static void loadCategory(StickerActivity activity, long classifyId) {
        activity.loadCategory(classifyId);
    }

    public static void showStickerDialog(StickerActivity activity, StickerEntry detail) {
        activity.showStickerDialog(detail);
    }

    @Override
    public void onErr(Object key, String msg) {
        // The key is cast to Long, so whoever invokes this callback must pass a Long key.
        showLoadError((Long)key, msg);
    }

    @Override
    public void onSuc(Object key, ApiResult data) {
        showStickers((Long)key, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_photo);

        // Category 0 is requested before the views and the adapter are created. Its result lands
        // in showStickers, which writes into the adapter built by initRecyclerView.
        loadCategory(0);
        // Must run before initViews, which sizes the image view from imageInfo.
        readIntent();
        initViews();
        initRecyclerView();
    }

    private void readIntent() {
        imageInfo = new UploadImgBean();
        imagePath = getIntent().getStringExtra("extra_img_path");
        imageInfo.width = getIntent().getIntExtra("extra_img_w", 0);
        imageInfo.height = getIntent().getIntExtra("extra_img_h", 0);
        // A missing path only shows an error message. initViews still runs and tries to load it.
        if (TextUtils.isEmpty(imagePath)) {
            showErrMsg(R.string.load_img_error);
        }
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setRightBtnClick(this);
        titleView.setLeftBtnClick(this);
        recyclerView = (RecyclerView) findViewById(R.id.horizontal_listview);
        imageView = (AspectRatioImageView) findViewById(R.id.image_view);

        // The image view gets exactly the pixel width and height from the intent and is centered
        // in its parent. With both extras absent it is 0 by 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageInfo.width, imageInfo.height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);
        loadImage(imagePath, imageInfo.width, imageInfo.height);

        stickerDialog = new StickerDetailDialog();
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        int spacing = getResources().getDimensionPixelSize(R.dimen.gq_padding_5);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing));

        // Starts with no data. setStickers fills it when the category-0 result arrives.
        adapter = new StickerGridAdapter(this, null);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StickerClickListener(this));
    }

    private void loadCategory(long classifyId) {
        // categoryId is updated right after the request is sent, and showStickers reads it to
        // route the reply.
        StickerListRequest.request(this, classifyId);
        categoryId = classifyId;
    }

    private void showStickerDialog(StickerEntry detail) {
        // The dialog is reused, so this bundle replaces the cover, name and description shown for
        // the previous sticker.
        Bundle bundle = new Bundle();
        bundle.putString("cover", detail.getCover());
        bundle.putString("sticker_name", detail.getName());
        bundle.putString("desc", detail.getDesc());
        stickerDialog.setArguments(bundle);
        // Not cancelable, so neither the back key nor a touch outside dismisses it.
        stickerDialog.setCancelable(false);
        stickerDialog.show(getFragmentManager(), "");
    }

    /**
     * Every item gets spacing on its right, and the item at position 0 also gets it on its left.
     * With spacing of 10 px, the strip has 10 px before the first item, 10 px between neighbours
     * and 10 px after the last item.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            if (parent.getChildPosition(view) == 0) {
                outRect.left = spacing;
            }
        }
    }

    private void loadImage(String imgPath, int viewWidth, int viewHeight) {

        // Height over width. For a 1080 by 1440 image the ratio is 1440 / 1080 ≈ 1.33, which the
        // aspect-ratio view uses to derive its height from its width.
        float ratio = viewHeight / (float) viewWidth;
        imageView.setAspectRatio(ratio);
        // ResizeOptions makes Fresco decode the file downsampled toward the view size instead of
        // at full resolution.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(UriUtil.fromFilePath(imgPath))
                .setResizeOptions(new ResizeOptions(viewWidth, viewHeight))
                .build();
        // Passing the view's current controller lets Fresco reuse it rather than always building a
        // new one.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request).build();

        imageView.setController(controller);
    }

    @Override
    public void onClick(View view) {
        // Only the left button is handled. Clicks on the right button, also registered in
        // initViews, do nothing here.
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    public void showLoadError(Long id, String errMsg) {
        // Always shows the generic network error string. The id and errMsg arguments are not used.
        showErrMsg(getString(R.string.network_err));
    }

    public void showStickers(Long id, ApiResult data) {
        // Category 0 means the top-level list for the strip. Any other id means a category opened
        // in the dialog.
        if (categoryId == 0) {
            adapter.setStickers((List<StickerEntry>)data.data);
        } else {
            stickerDialog.updateStickers((List<StickerEntry>)data.data);
        }
    }
}
