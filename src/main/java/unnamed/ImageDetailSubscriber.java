/*
 * Receives the decoded bitmap for the image detail screen from the image pipeline, makes an
 * immutable copy and hands it to the UI thread through ImageDetailSetTask. The held data source is
 * closed after each result, and the failing source is closed on failure.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.dorvelio.activitys.ImageDetailActivity;

public class ImageDetailSubscriber extends BaseBitmapDataSubscriber {
    final ImageDetailActivity activity;
    final DataSource source;

    public ImageDetailSubscriber(ImageDetailActivity activity, DataSource source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onNewResultImpl(@Nullable final Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            // The copy belongs to the UI task, so the task does not depend on the pipeline's
            // bitmap after this callback.
            Bitmap copyFreshMap = bitmap.copy(bitmap.getConfig(), false);
            activity.runOnUiThread(new ImageDetailSetTask(this, copyFreshMap));
        }
        source.close();
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        dataSource.close();
    }
}
