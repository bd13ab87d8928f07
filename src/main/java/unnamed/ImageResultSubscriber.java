package unnamed;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

/**
 * Receives the decoded share picture for WeChat and sends the web page with a small thumbnail
 * copy of it (WeChat refuses large thumbnails); without a picture the page goes without one.
 */
public class ImageResultSubscriber extends BaseBitmapDataSubscriber {

    /**
     * Passed to ScaledBitmapSubscriber.scale as the thumbnail size.
     */
    private static final int THUMB_SIZE = 150;

    final ShareDialog dialog;
    final int scene;
    final String title;
    final String summary;
    final String webpageUrl;

    public ImageResultSubscriber(ShareDialog dialog, int scene, String title, String summary, String webpageUrl) {
        this.dialog = dialog;
        this.scene = scene;
        this.title = title;
        this.summary = summary;
        this.webpageUrl = webpageUrl;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // A recycled bitmap cannot be read, so it counts as no picture; the page is still sent.
        Bitmap thumb = bitmap == null || bitmap.isRecycled() ? null : ScaledBitmapSubscriber.scale(bitmap, THUMB_SIZE);
        ShareDialog.sendWebpageToWeChat(dialog, scene, title, summary, webpageUrl, thumb);
    }

    @Override
    protected void onFailureImpl(DataSource dataSource) {
        // A failed picture load still sends the page, just without a thumbnail.
        ShareDialog.sendWebpageToWeChat(dialog, scene, title, summary, webpageUrl, null);
    }
}
