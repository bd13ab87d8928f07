/*
 * Saves the fetched share picture to the device's camera folder with a watermark, and reports the
 * result to the user. ShareDialog.saveImage attaches it to a Fresco image fetch, and the fetch
 * delivers either a bitmap or a failure here. The bitmap is checked, overlaid with the watermark
 * drawable and written as a PNG named after the shared item's timestamp. The media scanner is then
 * notified and a success tip is shown. A missing bitmap, a failed write or a failed fetch each
 * show the same error tip.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.util.Constant;

import java.io.File;

class ImageSaveSubscriber extends BaseBitmapDataSubscriber {
    final BaseActivity activity;
    final DataSource dataSource;
    /**
     * Gives access to the shared item, whose timestamp names the saved file, so ShareDialog.share
     * must have set its info first.
     */
    final ShareDialog share;

    ImageSaveSubscriber(ShareDialog share, BaseActivity activity, DataSource dataSource) {
        this.share = share;
        this.activity = activity;
        this.dataSource = dataSource;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap originBitmap) {
        // A recycled bitmap can no longer be drawn from, so it is handled like an absent result.
        if(originBitmap == null || originBitmap.isRecycled()) {
            // The tip is shown only while the activity is alive, because showing a dialog on a
            // finishing activity is not allowed.
            if(!activity.isFinishing()) {
                activity.showTipDialog(R.drawable.popover_error, R.string.err_share_save);
            }
            dataSource.close();
            return;
        }
        
        Bitmap watermarkBitmap = null;
        try {
            // The watermark drawable is decoded again on each save and overlaid on the fetched
            // bitmap; 80 is passed to the overlay helper as given.
            watermarkBitmap = GiftImageUtils.overlayBitmap(originBitmap,
                    BitmapFactory.decodeResource(activity.getResources(), R.drawable.watermark), 80);
        } catch (Exception e) {
            activity.showTipDialog(R.drawable.popover_error, R.string.err_share_save);
            return;
        }
        
        // For example, timestamp 1234 gives SDCARD_PATH + "DCIM/camera/1234.png", so saving the
        // same item again targets the same path.
        File targetFile = new File(Constant.SDCARD_PATH
                + "DCIM/camera" + "/" + share.info.getTimestamp() + ".png");
        
        boolean success = FileUtils.saveBitmap(targetFile, watermarkBitmap);
        if(!success) {
            if(!activity.isFinishing()) {
                activity.showTipDialog(R.drawable.popover_error, R.string.err_share_save);
            }
            dataSource.close();
            return;
        }
      
        // Asks the media scanner to index the new file so galleries list it; a failure here is
        // ignored, so the success tip still appears.
        try {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + targetFile.getAbsolutePath())));
        } catch (Exception e) {
        }
        
        if(!activity.isFinishing()) {
            activity.showTipDialog(0, R.string.suc_share_save);
        }

        // Releases the fetched image reference held by the data source once the outcome has been
        // reported.
        dataSource.close();
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        if(!activity.isFinishing()) {
            activity.showTipDialog(R.drawable.popover_error, R.string.err_share_save);
        }
        dataSource.close();
    }
}
