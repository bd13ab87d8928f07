/*
 * Shows one image full screen in a zoomable PhotoView, with up to three sticker overlays drawn
 * over it. The overlays follow the image as it is zoomed or panned. readIntent reads the image
 * path or URL, the sticker canvas size and the sticker list from extras. It then asks the Fresco
 * pipeline for a decoded image and passes the result to ImageDetailSubscriber on a background
 * executor. The first matrix change that finds sticker data lays out the stickers in canvas
 * coordinates, and every matrix change moves and scales their container to match the displayed
 * image rectangle. Tapping the photo closes the screen, a long press shows a one-item dialog
 * handled by ImageDetailConfirmClickListener, and tapping a sticker opens its sticker page.
 */
package com.dorvelio.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.widgets.MyselfFrameLayout;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.dorvelio.widgets.zoomview.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import unnamed.ImageDetailConfirmClickListener;
import unnamed.ImageDetailSubscriber;
import unnamed.PhotoViewCallbacks;
import unnamed.SaveBitmapSubscriber;
import unnamed.TrendSticker;
import unnamed.UriUtil;

public class ImageDetailActivity extends SwipeBackActivity implements View.OnClickListener,
        View.OnLongClickListener,
        PhotoViewCallbacks.OnPhotoTapListener,
        PhotoViewCallbacks.OnMatrixChangeListener {
    private PhotoView photoView;
    private MyselfFrameLayout stickerContainer;

    /**
     * Set once the stickers are laid out. It guards showStickers so that the layout and the Fresco
     * controllers are built only once.
     */
    private boolean stickersShown;

    /**
     * Time at which readIntent ran, exposed through getStartTime.
     */
    private long startTime;
    private String imageUrl;
    /**
     * Size of the canvas the sticker positions were recorded in, read from extras, or -1 when
     * absent. It is the unit for scaling: ratio = displayed width / stickerWidth.
     */
    private int stickerWidth;
    private int stickerHeight;
    private List<TrendSticker> stickerInfos;
    /**
     * The three fixed overlay views from the layout. Sticker i goes into view i, so at most three
     * stickers appear.
     */
    private List<SimpleDraweeView> stickerViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        photoView = (PhotoView) findViewById(R.id.image_detail_view);
        stickerContainer = (MyselfFrameLayout) findViewById(R.id.sticker_content);
        stickerViews.add((SimpleDraweeView) findViewById(R.id.feed_list_sticker_img1));
        stickerViews.add((SimpleDraweeView) findViewById(R.id.feed_list_sticker_img2));
        stickerViews.add((SimpleDraweeView) findViewById(R.id.feed_list_sticker_img3));
        // All three views share this activity as their click listener. onClick tells them apart by
        // id and reads the sticker id stored in each view's tag.
        for (View v : stickerViews) {
            v.setOnClickListener(this);
        }
        photoView.setOnPhotoTapListener(this);
        photoView.setOnLongClickListener(this);
        photoView.setOnMatrixChangeListener(this);
        readIntent();
    }

    private void readIntent() {
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra("image_url");
            startTime = System.currentTimeMillis();
            stickerWidth = getIntent().getIntExtra("sticker_width", -1);
            stickerHeight = getIntent().getIntExtra("sticker_height", -1);
            // The container's aspect ratio is height over width; for example, 640x960 gives 1.5.
            // It is skipped unless both extras are positive.
            if (stickerWidth > 0 && stickerHeight > 0) {
                stickerContainer.setAspectRatio((float) stickerHeight / stickerWidth);
            }
            // A black placeholder stays until the subscriber delivers the decoded image.
            photoView.setImageDrawable(new ColorDrawable(Color.BLACK));
            // The cast assumes the extra is an ArrayList<TrendSticker>. A missing extra leaves
            // stickerInfos null, and showStickers then does nothing.
            stickerInfos = (ArrayList<TrendSticker>) getIntent().getSerializableExtra("sticker_info");
            if (!TextUtils.isEmpty(imageUrl)) {
                // Network URLs are parsed directly. Anything else is treated as a local file path
                // and converted into a URI.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(URLUtil.isNetworkUrl(imageUrl) ? Uri.parse(imageUrl) : UriUtil.fromFilePath(imageUrl))
                        .build();
                DataSource<com.facebook.common.references.CloseableReference<CloseableImage>>
                        dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);

                // The subscriber's callbacks run on a new single-thread executor, off the main
                // thread.
                dataSource.subscribe(new ImageDetailSubscriber(this, dataSource),
                        Executors.newSingleThreadExecutor());
            }
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    @Override
    public boolean onLongClick(View v) {
        new AlertDialog.Builder(this)
                .setItems(new String[] {"保存"}, new ImageDetailConfirmClickListener(this))
                .create().show();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    // Accessors used by the image task and listener classes
    public static PhotoView getPhotoView(ImageDetailActivity activity) {
        return activity.photoView;
    }

    public static String getImageUrl(ImageDetailActivity activity) {
        return activity.imageUrl;
    }

    public static long getStartTime(ImageDetailActivity activity) {
        return activity.startTime;
    }

    public static void loadImage(ImageDetailActivity activity, String url) {
        activity.loadImage(url);
    }

    /**
     * Unlike readIntent, this method parses every URL with UriUtil.parseUri and hands the fetch
     * result to SaveBitmapSubscriber instead of the display subscriber.
     */
    private void loadImage(String url) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(UriUtil.parseUri(url))
                .build();
        DataSource<com.facebook.common.references.CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);

        dataSource.subscribe(new SaveBitmapSubscriber(this, dataSource),
                Executors.newSingleThreadExecutor());
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        // On the first call that finds sticker data, showStickers lays the stickers out. The
        // second check then applies the current image rectangle within the same call.
        if (!stickersShown) {
            showStickers();
        }
        if (stickersShown) {
            // Maps canvas pixels to screen pixels. For example, an image drawn 1080 px wide over a
            // 720-wide canvas gives 1.5. The container is then moved to the image's top-left
            // corner. Because showStickers set the pivot to 0,0, scaling grows out from that
            // corner.
            float ratio = (rect.right - rect.left) / stickerWidth;
            stickerContainer.setTranslationX(rect.left);
            stickerContainer.setTranslationY(rect.top);
            stickerContainer.setScaleX(ratio);
            stickerContainer.setScaleY(ratio);
        }
    }

    /**
     * Does anything only when the stickers are not yet shown, a sticker list exists and
     * stickerWidth is positive. Otherwise it returns with no change, which makes it harmless to
     * call on every matrix change.
     */
    private void showStickers() {
        if (!stickersShown && stickerInfos != null
                && stickerInfos.size() > 0 && stickerWidth > 0) {
            stickersShown = true;
            for (int i = 0; i < stickerInfos.size() && i < stickerViews.size(); i++) {
                stickerViews.get(i).setVisibility(View.VISIBLE);
            }
            // Initial scale taken from the PhotoView width before any image rectangle is known.
            // onMatrixChanged overwrites it straight after on the same call.
            float ratio = (float) photoView.getWidth() / stickerWidth;
            stickerContainer.setPivotY(0);
            stickerContainer.setPivotX(0);
            stickerContainer.setScaleX(ratio);
            stickerContainer.setScaleY(ratio);
        } else {
            return;
        }
        if (stickerInfos.size() > 0) {
            // The cap of 3 matches the three overlay views.
            int loopCount = Math.min(3, stickerInfos.size());
            for (int i = 0; i < loopCount; i++) {
                TrendSticker trendSticker = stickerInfos.get(i);
                // These locals shadow the canvas-size fields and hold this sticker's own size.
                int stickerWidth = (int) trendSticker.getWidth();
                int stickerHeight = (int) trendSticker.getHeight();
                // negative width and height mean the sticker is flipped
                boolean isLeftRight = true;
                int uDRotate = 0;
                // Both values must be negative. A single negative dimension is only made positive
                // below, with no mirroring.
                if (stickerWidth < 0 && stickerHeight < 0) {
                    uDRotate = 180;
                    isLeftRight = false;
                }
                stickerWidth = Math.abs(stickerWidth);
                stickerHeight = Math.abs(stickerHeight);
                SimpleDraweeView view = stickerViews.get(i);
                view.setVisibility(View.VISIBLE);
                view.getLayoutParams().width = stickerWidth;
                view.getLayoutParams().height = stickerHeight;
                view.requestLayout();
                // X and Y give the sticker's centre, so half the size is subtracted to get the
                // top-left corner. For example, a 200x100 sticker at (300,400) is placed at
                // (200,350).
                view.setTranslationX((float) (trendSticker.getX() - stickerWidth / 2.0F));
                view.setTranslationY((float) (trendSticker.getY() - stickerHeight / 2.0F));
                // A mirrored sticker gets rotation -angle, which goes with its rotationY of 180.
                view.setRotation((float) (isLeftRight ? 1 : -1) * (float) trendSticker.getAngle());
                view.setRotationY(uDRotate);
                // Reuses the view's previous controller and auto-plays animated images.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setOldController(view.getController())
                        .setUri(UriUtil.parseUri(trendSticker.getUrl()))
                        .build();
                // The tag holds the sticker id as a Long, and onClick reads it to open the sticker
                // page.
                view.setTag(Long.valueOf(trendSticker.getId()));
                view.setController(controller);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_list_sticker_img1:
            case R.id.feed_list_sticker_img2:
            case R.id.feed_list_sticker_img3:
                // Views without a tag have no sticker assigned and ignore clicks.
                if (v.getTag() != null) {
                    Intent stickerIntent = new Intent(this, TrendStickersActivity.class);
                    stickerIntent.putExtra("sid", (Long) v.getTag());
                    startActivity(stickerIntent);
                }
                break;
        }
    }
}
