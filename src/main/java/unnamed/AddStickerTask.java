/*
 * Main-thread step for a dynamic sticker: it builds a StickerView sized from the decoded image,
 * tags it with the sticker id, and adds it to the editor's container and to its visible-sticker
 * list.
 */
package unnamed;

import com.dorvelio.activitys.EditPhotoActivity;
import com.dorvelio.widgets.StickerView;

class AddStickerTask implements Runnable {
    final StickerImageSubscriber owner;
    final int width;
    final int height;

    AddStickerTask(StickerImageSubscriber owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        StickerView stickerView = new StickerView(owner.activity, null);
        stickerView.loadSticker(owner.activity, owner.sticker.getCover(), width, height);
        stickerView.setStickerId(owner.sticker.getId());
        EditPhotoActivity.getStickerContainer(owner.activity).addView(stickerView);
        // This is the list StickerImageSubscriber counts against its limit of three dynamic
        // stickers.
        EditPhotoActivity.getVisibleStickers(owner.activity).add(stickerView);
    }
}
