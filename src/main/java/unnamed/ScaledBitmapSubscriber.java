package unnamed;

import android.graphics.Bitmap;

import com.dorvelio.activitys.BaseActivity;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

/**
 * Receives the decoded share picture for Weibo, scales a copy (the pipeline's bitmap is only
 * valid during the callback) and shares it with the text on the main thread. Without a picture
 * the text is shared alone.
 */
public class ScaledBitmapSubscriber extends BaseBitmapDataSubscriber {

    private static final int MAX_SIZE = 640;

    final ShareDialog dialog;
    final BaseActivity activity;
    final String text;

    public ScaledBitmapSubscriber(ShareDialog dialog, BaseActivity activity, String text) {
        this.dialog = dialog;
        this.activity = activity;
        this.text = text;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // A recycled bitmap counts as no picture, so only the text is shared.
        share(bitmap == null || bitmap.isRecycled() ? null : scale(bitmap, MAX_SIZE));
    }

    @Override
    protected void onFailureImpl(DataSource dataSource) {
        share(null);
    }

    private void share(final Bitmap bitmap) {
        // Pipeline callbacks can arrive off the main thread, and the share has to run on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialog.shareToWeibo(dialog, activity, bitmap, text);
            }
        });
    }

    /** A copy no larger than maxSize on its longer side. */
    static Bitmap scale(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Never upscales: 1280x960 gives ratio 0.5 and becomes 640x480, while 300x200 keeps ratio
        // 1.
        float ratio = Math.min(1f, (float) maxSize / Math.max(width, height));
        // At least 1 pixel on each side, since createScaledBitmap rejects a size of 0.
        int w = Math.max(1, Math.round(width * ratio));
        int h = Math.max(1, Math.round(height * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // createScaledBitmap can return the same bitmap when the size is unchanged, so that case
        // is copied.
        return scaled != bitmap ? scaled : bitmap.copy(bitmap.getConfig(), false);
    }
}
