/*
 * Runs on the main thread after StickerImageSubscriber has copied a static sticker's bitmap,
 * adding a new StickerView to the photo editor's sticker container and to the list returned by
 * getStickerViews.
 */
package unnamed;

import android.graphics.Bitmap;

import com.dorvelio.activitys.EditPhotoActivity;
import com.dorvelio.widgets.StickerView;

class AddBitmapStickerTask implements Runnable {
    final StickerImageSubscriber owner;
    final Bitmap bitmap;

    AddBitmapStickerTask(StickerImageSubscriber owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        StickerView stickerView = new StickerView(owner.activity, null);
        // Only the copied bitmap's width and height are used here; the picture itself is loaded
        // from the sticker's cover.
        stickerView.loadSticker(owner.activity, owner.sticker.getCover(), bitmap.getWidth(), bitmap.getHeight());
        EditPhotoActivity.getStickerContainer(owner.activity).addView(stickerView);
        EditPhotoActivity.getStickerViews(owner.activity).add(stickerView);
    }
}
