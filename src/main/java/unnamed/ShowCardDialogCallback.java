package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Opens a non-cancelable user card for the clicked gift sender, with the activity handling card
 * actions.
 */
public class ShowCardDialogCallback implements GiftAnimationManager.OnGiftClickListener {
    final LivePlayerActivity activity;

    public ShowCardDialogCallback(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SimpleUser user) {
        new LiveUserDialog.Builder(this.activity).setRelation(user).setListener(this.activity).setCanBan(false).build().show();
    }
}
