package unnamed;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.dorvelio.activitys.LiveStreamingActivity;

/**
 * Checks a loaded cover image and signals the UI handler when it is missing or too small.
 */
public class LiveCoverBitmapSubscriber extends BaseBitmapDataSubscriber {

    final LiveStreamingActivity activity;

    final DataSource source;

    public LiveCoverBitmapSubscriber(LiveStreamingActivity activity, DataSource source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        // A null bitmap or one under 300 pixels on either side sends message 102; 300x300 or
        // larger is only logged.
        boolean send = false;
        if (bitmap != null) {
            if (bitmap.getWidth() >= 300 && bitmap.getHeight() >= 300) {
                Logger.log("live_stream", "w:" + bitmap.getWidth() + ",h:" + bitmap.getHeight());
            } else {
                send = true;
            }
        } else {
            send = true;
        }

        if (send) {
            Message msg = Message.obtain();
            msg.what = 102;
            LiveStreamingActivity.getUiHandler(activity).sendMessage(msg);
        }

        // The data source is closed on both paths so the pipeline can release the image.
        source.close();
    }

    @Override
    public void onFailureImpl(DataSource datasource) {
        datasource.close();
    }

}
