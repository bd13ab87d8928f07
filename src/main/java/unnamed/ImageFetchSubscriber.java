/*
 * Receives an image-pipeline fetch for a chat item's icon and hands the item to the player
 * screen's UI handler as message 9, whether the fetch succeeded or failed, so the item is
 * delivered either way. On success the result reference is first wrapped in a drawable and stored
 * on the item; cancellation and progress events are ignored.
 */
package unnamed;

import android.os.Message;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.dorvelio.activitys.LivePlayerActivity;

public class ImageFetchSubscriber implements DataSubscriber<CloseableReference<CloseableImage>> {
    final LivePlayerActivity activity;
    final LiveChatItem item;

    public ImageFetchSubscriber(LivePlayerActivity activity, LiveChatItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onNewResult(DataSource<CloseableReference<CloseableImage>> source) {
        item.icon = new CloseableImageDrawable(source.getResult());
        Message message = Message.obtain();
        // Message.obtain takes a pooled message; what 9 is the code the UI handler dispatches on.
        message.what = 9;
        message.obj = item;
        LivePlayerActivity.getUiHandler(activity).sendMessage(message);
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> source) {
    }

    @Override
    public void onFailure(DataSource<CloseableReference<CloseableImage>> source) {
        Message message = Message.obtain();
        message.what = 9;
        message.obj = item;
        LivePlayerActivity.getUiHandler(activity).sendMessage(message);
    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> source) {
    }
}
