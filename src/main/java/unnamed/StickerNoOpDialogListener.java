/*
 * Dialog click listener whose onClick does nothing, so that button leaves the sticker unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.widgets.StickerView;

public class StickerNoOpDialogListener implements DialogInterface.OnClickListener {
    final StickerView stickerView;
    public StickerNoOpDialogListener(StickerView stickerView)
    {
        this.stickerView = stickerView;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
