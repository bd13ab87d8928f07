/*
 * Prepares the edited photo for publishing. When the visible-sticker list is not empty,
 * buildStickerDataOf is called. When the list from getStickerViews is not empty, the sticker
 * container is drawn over the original image. The merged bitmap is written as a timestamped PNG in
 * the upload cache; when there is no merged bitmap, the original image path is used. The chosen
 * path is posted to the main thread as a PhotoUploadDoneTask.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvelio.activitys.EditPhotoActivity;
import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.util.Constant;

import java.io.File;

public class PhotoUploadTask implements Interactor {
    final EditPhotoActivity activity;
    final UploadImgBean bean;

    public PhotoUploadTask(EditPhotoActivity activity, UploadImgBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void run() {
        String savedPath = null;
        Bitmap finalBitmap = null;
        if(!EditPhotoActivity.getVisibleStickers(activity).isEmpty()) {
            EditPhotoActivity.buildStickerDataOf(activity);
        }
        if(!EditPhotoActivity.getStickerViews(activity).isEmpty()) {
            Bitmap srcBitmap = null;
            if(srcBitmap == null) {
                BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                srcBitmap = BitmapFactory.decodeFile(EditPhotoActivity.getImgPath(activity), factoryOptions);
            }
            // The sticker container is captured as a single bitmap, so all of its sticker views
            // are merged in one overlay.
            Bitmap stickerBmp = GiftImageUtils.captureView(EditPhotoActivity.getStickerContainer(activity));
            try {
                finalBitmap = GiftImageUtils.overlayBitmap(srcBitmap, stickerBmp, 119);
            } catch(Exception e) {
                Logger.error("bitmap is error :" + e.getMessage());
            } finally {
                // Both input bitmaps are recycled whether or not the overlay succeeded; if it
                // threw, finalBitmap stays null and the original path is used.
                if(srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
                if(stickerBmp != null && !stickerBmp.isRecycled()) {
                    stickerBmp.recycle();
                }
            }
        }
        if(finalBitmap != null) {
            savedPath = Constant.UPLOAD_CACHE_PATH + System.currentTimeMillis() + ".png";
            File outFile = new File(savedPath);
            // Up to three save attempts, all writing to the same file name.
            for(int retry = 0; retry < 3; retry++) {
                // 最多保存3次, 成功就跳出循环
                if(FileUtils.saveBitmap(outFile, finalBitmap)) {
                    break;
                }
            }
        } else {
            savedPath = EditPhotoActivity.getImgPath(activity);
        }
        MainThreadPoster.getInstance().post(new PhotoUploadDoneTask(this, savedPath));
    }
}
