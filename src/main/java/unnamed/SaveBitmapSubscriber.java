package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.dorvelio.R;
import com.dorvelio.activitys.ImageDetailActivity;
import com.dorvelio.util.Constant;

import java.io.File;

/**
 * Saves a loaded bitmap with a watermark into the camera folder, then has it scanned into the
 * media store.
 */
public class SaveBitmapSubscriber extends BaseBitmapDataSubscriber {
    final ImageDetailActivity activity;
    final DataSource source;

    public SaveBitmapSubscriber(ImageDetailActivity activity, DataSource source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        // A null or recycled bitmap cannot be drawn on, so it is reported as a save failure.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // Any failure while overlaying shows the error and returns early; the source is
                // not closed on that path.
                bitmap = GiftImageUtils.overlayBitmap(bitmap, BitmapFactory.decodeResource(activity.getResources(), R.drawable.watermark), 80);
            } catch (Exception e) {
                activity.showTipDialog(R.drawable.popover_error, R.string.err_share_save);
                return;
            }
            // The file name comes from the activity's start time, so saves made within one
            // activity session use the same path.
            File file = new File(Constant.SDCARD_PATH + "DCIM/camera/" + ImageDetailActivity.getStartTime(activity) + ".png");
            if (FileUtils.saveBitmap(file, bitmap)) {
                try {
                    // The scan only makes the file show up in galleries; if the broadcast fails,
                    // the file is still saved.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                } catch (Exception e) {
                    // Ignore
                }
                // Dialogs are skipped once the activity is finishing, since it can no longer show
                // them.
                if (!activity.isFinishing()) {
                    activity.showTipDialog(0, R.string.suc_share_save);
                }
            } else if (!activity.isFinishing()) {
                activity.showTipDialog(R.drawable.popover_error, R.string.err_share_save);
            }
        } else if (!activity.isFinishing()) {
            activity.showTipDialog(R.drawable.popover_error, R.string.err_share_save);
        }
        // Closes the data source on every path except the overlay-failure return.
        source.close();
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        if (!activity.isFinishing()) {
            activity.showTipDialog(R.drawable.popover_error, R.string.err_share_save);
        }
        dataSource.close();
    }
}
