/*
 * Background task that passes pooled message elements to the activity and then posts the same list
 * back as a what=101 message for recycling. Handling comes first, so elements are recycled only
 * after they have been used here.
 */
package unnamed;

import android.os.Message;

import com.dorvelio.activitys.LiveStreamingActivity;

import java.util.List;

class ListPostCallback implements Interactor {
    final StreamingBarrageHandler owner;
    final List list;

    ListPostCallback(StreamingBarrageHandler owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        LiveStreamingActivity.handleMessageElemsOf(owner.activity, list);
        Message message = Message.obtain();
        message.what = 101;
        message.obj = list;
        owner.sendMessage(message);
    }
}
