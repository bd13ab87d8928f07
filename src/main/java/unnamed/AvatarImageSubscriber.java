/*
 * Image subscriber that finishes a chat item's avatar load and then hands the item to the
 * activity's UI handler as a what=9 message. A successful result is wrapped in a
 * CloseableImageDrawable and stored as the item's icon. A failure sends the same message with the
 * icon left unchanged. Cancellation and progress send nothing.
 */
package unnamed;

import android.os.Message;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.dorvelio.activitys.LiveStreamingActivity;

public class AvatarImageSubscriber implements DataSubscriber<CloseableReference<CloseableImage>> {
    final LiveChatItem item;
    final LiveStreamingActivity activity;

    public AvatarImageSubscriber(LiveStreamingActivity activity, LiveChatItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // StreamingBarrageHandler chooses the barrage layout by whether icon is non-null, so this
        // assignment decides which layout the item gets.
        item.icon = new CloseableImageDrawable(dataSource.getResult());
        Message message = Message.obtain();
        message.what = 9;
        message.obj = item;
        LiveStreamingActivity.getUiHandler(activity).sendMessage(message);
    }

    @Override
    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
        Message message = Message.obtain();
        message.what = 9;
        message.obj = item;
        LiveStreamingActivity.getUiHandler(activity).sendMessage(message);
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
