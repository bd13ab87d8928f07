package unnamed;

import android.view.View;

/**
 * A tap on a combo bar's avatar reports the bar's sender (the SimpleUser in the R.id.data tag).
 */
public class GiftViewClickListener implements View.OnClickListener {
    final GiftAnimationManager.GiftViewHolder holder;
    final GiftAnimationManager.OnGiftClickListener callback;

    public GiftViewClickListener(GiftAnimationManager.GiftViewHolder holder, GiftAnimationManager.OnGiftClickListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Read when tapped, so it reports the bar's current sender; no SimpleUser tag or no
        // callback means nothing happens.
        Object user = holder.avatar.getTag(com.dorvelio.R.id.data);
        if (callback != null && user instanceof SimpleUser) {
            callback.onClick((SimpleUser) user);
        }
    }
}
