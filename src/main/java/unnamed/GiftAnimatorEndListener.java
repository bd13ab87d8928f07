package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * When a combo bar has slid out, it is reset and its place goes to the next waiting combo. A set
 * that was cancelled because the bar was reused does nothing.
 */
public class GiftAnimatorEndListener extends AnimatorListenerAdapter {
    final GiftAnimationManager manager;
    final GiftAnimationManager.GiftViewHolder holder;
    final AnimatorSet set;
    /**
     * Set on cancel; an AnimatorSet still calls onAnimationEnd after onAnimationCancel, and this
     * stops the end work then.
     */
    private boolean cancelled;

    public GiftAnimatorEndListener(GiftAnimationManager manager, GiftAnimationManager.GiftViewHolder holder, AnimatorSet set) {
        this.manager = manager;
        this.holder = holder;
        this.set = set;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The bar's tag holds the set now driving it; a different set there means the bar was
        // reused and must not be freed.
        if (cancelled || holder.root.getTag() != set) {
            return;
        }
        holder.root.setTag(null);
        manager.resetHolder(holder);
        GiftMessageHandler handler = (GiftMessageHandler) manager.mainHandler;
        // arg1 carries the bar's slot for MSG_BAR_FREE.
        handler.sendMessage(handler.obtainMessage(GiftMessageHandler.MSG_BAR_FREE, handler.slotOf(holder), 0));
    }
}
