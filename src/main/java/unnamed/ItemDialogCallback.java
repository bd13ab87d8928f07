/*
 * When a user is clicked in the gift display, opens a LiveUserDialog for that user with the
 * activity as listener and banning enabled.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;

public class ItemDialogCallback implements GiftAnimationManager.OnGiftClickListener {
    final LiveStreamingActivity activity;

    public ItemDialogCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SimpleUser user) {
        new LiveUserDialog.Builder(activity).setRelation(user).setListener(activity).setCanBan(true).build().show();
    }
}
