package unnamed;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Shows queued red packet effects one at a time, about every 2 seconds.
 */
public class HongbaoEffectHandler extends Handler {
    final LivePlayerActivity activity;

    public HongbaoEffectHandler(final LivePlayerActivity activity, final Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // An empty queue clears the scheduled flag so the next packet can start the loop again.
        if (LivePlayerActivity.getPendingHongbao(this.activity).isEmpty()) {
            LivePlayerActivity.setHongbaoScheduled(this.activity, false);
        } else if (!this.activity.isFinishing()) {
            FragmentManager fm = this.activity.getFragmentManager();
            FragmentTransaction ts = fm.beginTransaction();
            HongbaoEffectDialog fragment = (HongbaoEffectDialog) fm.findFragmentByTag("hongbao_effect");
            // A new effect is added only when none is shown or the old one is hidden. A visible
            // effect just waits for the next tick.
            if (fragment == null || fragment.isHidden()) {
                if (fragment != null) {
                    ts.remove(fragment);
                }
                ApiResult packet = LivePlayerActivity.getPendingHongbao(this.activity).remove(0);
                View contentView = this.activity.getWindow().findViewById(android.R.id.content);
                ts.add(HongbaoEffectDialog.newInstance(packet.code, contentView.getWidth(), contentView.getHeight()), "hongbao_effect");
                // Allowing state loss lets the commit run even after the activity's state was
                // saved.
                ts.commitAllowingStateLoss();
                LivePlayerActivity.invokeShowHongbaoDelayed(this.activity, packet);
            }
            // Stops rescheduling once the queue is empty. Otherwise it polls again in 2000 ms.
            if (LivePlayerActivity.getPendingHongbao(this.activity).isEmpty()) {
                LivePlayerActivity.setHongbaoScheduled(this.activity, false);
                return;
            }
            LivePlayerActivity.setHongbaoScheduled(this.activity, true);
            LivePlayerActivity.getHongbaoHandler(this.activity).sendEmptyMessageDelayed(0, 2000);
        }
    }
}
