package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.activitys.PublishActivity;
import com.dorvelio.util.Constant;

import java.io.File;

/**
 * Saves the publish image to the shared gallery folder with a watermark, then removes the cached
 * copy.
 */
public class PhotoSaveTask implements Interactor {

    final PublishActivity activity;

    public PhotoSaveTask(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The name carries the save time, so each save gets a new file and two saves in the same
        // second share one.
        String fileName = String.format("dorvelio_%s.jpg",
                DateFormatter.formatDate("yyyy-MM-dd HH:mm:ss"));
        try {
            // Decoding is capped near 1280 by 1280 to keep memory bounded before the overlay.
            Bitmap bitmap = GiftImageUtils.decodeSampled(PublishActivity.getImgPath(activity), 1280, 1280);
            Bitmap watermark = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.watermark);
            bitmap = GiftImageUtils.overlayBitmap(bitmap, watermark, 80);

            File file = new File(Constant.GUANGQUAN_PATH, fileName);
            FileUtils.saveBitmap(file, bitmap);
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), file.getName());
            Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath()));
            activity.sendBroadcast(scanner);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cache file is deleted only when it exists and is not the same path as the source
        // image, so the source is never removed.
        if (!TextUtils.isEmpty(PublishActivity.getCacheImgPath(activity))
                && !TextUtils.equals(PublishActivity.getCacheImgPath(activity),
                        PublishActivity.getImgPath(activity))) {
            new File(PublishActivity.getCacheImgPath(activity)).delete();
        }
    }
}
