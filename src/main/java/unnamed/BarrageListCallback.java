/*
 * Runs on the executor: dispatches the taken message elements to the activity, then sends code 101
 * so BarrageHandler recycles them only after dispatch is done.
 */
package unnamed;

import android.os.Message;

import com.dorvelio.activitys.LivePlayerActivity;

import java.util.List;

class BarrageListCallback implements Interactor {
    final BarrageHandler handler;
    final List items;

    BarrageListCallback(BarrageHandler barrageHandler, List list) {
        this.handler = barrageHandler;
        this.items = list;
    }

    @Override
    public void run() {
        LivePlayerActivity.invokeDispatchMessages(handler.activity, items);
        Message msg = Message.obtain();
        msg.what = 101;
        msg.obj = items;
        handler.sendMessage(msg);
    }
}
