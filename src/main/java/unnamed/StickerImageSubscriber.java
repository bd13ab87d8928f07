/*
 * Receives a sticker image from the image pipeline and passes the work to the main thread as a
 * task. A static sticker (type 1) yields a copied bitmap for AddBitmapStickerTask. A dynamic
 * sticker (type 2) yields only its size for AddStickerTask, or a StickerLimitDialogTask once three
 * are visible. A non-null reference is closed in every case, and failures are ignored.
 */
package unnamed;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.dorvelio.activitys.EditPhotoActivity;

public class StickerImageSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    final EditPhotoActivity activity;
    final StickerEntry sticker;

    public StickerImageSubscriber(EditPhotoActivity activity, StickerEntry topic) {
        this.activity = activity;
        this.sticker = topic;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
        if(!source.isFinished()) {
        }
        CloseableReference<CloseableImage> result = source.getResult();
        if(result != null) {
            try {
                if(sticker.getType() == 1) { // 静态贴图
                    CloseableImage image = result.get();
                    Bitmap bmp = ((CloseableBitmap) image).getUnderlyingBitmap();
                    // The cast runs before these checks; a failed cast or any other exception is
                    // swallowed by the empty catch, and no sticker is added.
                    if((image != null) && (bmp != null) && !bmp.isRecycled()) {
                        // Falls back to ARGB_8888 when the source has no config; the copy keeps
                        // the pixels after the reference is closed in finally.
                        Bitmap copy = bmp.copy(bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_8888, false);
                        if(copy != null) {
                            MainThreadPoster.getInstance().post(new AddBitmapStickerTask(this, copy));
                        }
                    }
                } else if(sticker.getType() == 2) { // 动态贴图
                    int count = EditPhotoActivity.getVisibleStickers(activity).size();
                    // With two visible dynamic stickers a third is added; with three, the limit
                    // dialog is shown instead.
                    if(count < 3) { // 动态贴图不能超过三个
                        CloseableImage image = result.get();
                        int imgWidth = 0;
                        int imgHeight = 0;
                        if(image != null) {
                            imgHeight = image.getHeight();
                            imgWidth = image.getWidth();
                        }
                        MainThreadPoster.getInstance().post(new AddStickerTask(this, imgWidth, imgHeight));
                    } else {
                        MainThreadPoster.getInstance().post(new StickerLimitDialogTask(this));
                    }
                }
            } catch(Exception e) {
            } finally {
                result.close();
            }
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
    }
}
