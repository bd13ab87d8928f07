/*
 * When its dialog button is clicked, posts a StickerEditEvent for the sticker on the default
 * EventBus, then releases the sticker. Any exception from either step is printed and swallowed.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.content.DialogInterface;

import com.dorvelio.widgets.StickerView;

public class StickerDeleteConfirmListener implements DialogInterface.OnClickListener {
    final StickerView stickerView;
    public StickerDeleteConfirmListener(StickerView stickerView)
    {
        this.stickerView = stickerView;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            EventBus.getDefault().post(new StickerEditEvent(stickerView));
            stickerView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
