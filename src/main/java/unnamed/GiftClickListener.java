package unnamed;

import android.view.View;

/**
 * A tap on the luxury-gift entry's avatar reports its sender (the SimpleUser in the R.id.data tag).
 */
public class GiftClickListener implements View.OnClickListener {
    final GiftAnimationManager.FanViewHolder holder;
    final GiftAnimationManager.OnGiftClickListener callback;

    public GiftClickListener(GiftAnimationManager.FanViewHolder holder, GiftAnimationManager.OnGiftClickListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Read at tap time, so it reports whoever the entry shows now; a missing tag or one of
        // another type does nothing.
        Object user = holder.avatar.getTag(com.dorvelio.R.id.data);
        if (callback != null && user instanceof SimpleUser) {
            callback.onClick((SimpleUser) user);
        }
    }
}
