/*
 * Reacts to taps in the sticker grid by the entry's type. Type 0 opens the sticker list screen for
 * that classify, and types 1 and 2 post a StickerEditEvent carrying the entry. Each of these three
 * cases then calls changePanelState with 0. Other types and long clicks do nothing.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.content.Intent;
import android.view.View;

import com.dorvelio.activitys.EditPhotoActivity;
import com.dorvelio.activitys.StickersActivity;

import java.util.List;

public class StickerClassifyItemListener implements StickerGridAdapter.OnStickerClickListener {
    final EditPhotoActivity activity;
    final List<StickerEntry> classifies;

    public StickerClassifyItemListener(EditPhotoActivity activity, List<StickerEntry> classifies) {
        this.activity = activity;
        this.classifies = classifies;
    }

    @Override
    public void onItemClick(int position) {
        StickerEntry topic = classifies.get(position);
        switch(topic.getType()) {
            case 0:
                Intent intent = new Intent(activity, StickersActivity.class);
                // An id of 0 is sent as -1, so the extra is never 0; any other id, such as 7, is
                // sent as it is.
                intent.putExtra("extra_classify", topic.getId() == 0L ? -1L : topic.getId());
                activity.startActivity(intent);
                EditPhotoActivity.changePanelState(activity, 0);
                break;
            case 1:
                EventBus.getDefault().post(new StickerEditEvent(classifies.get(position)));
                EditPhotoActivity.changePanelState(activity, 0);
                break;
            case 2:
                EventBus.getDefault().post(new StickerEditEvent(classifies.get(position)));
                EditPhotoActivity.changePanelState(activity, 0);
                break;
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }
}
