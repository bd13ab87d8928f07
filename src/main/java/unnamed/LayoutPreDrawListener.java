/*
 * Records, once layout has been measured, an anchor point in the streaming screen's shared
 * position array.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.dorvelio.activitys.LiveStreamingActivity;

public class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final LiveStreamingActivity activity;

    public LayoutPreDrawListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // x = likes view width − 10dp − half the beauty button width, e.g. 1080 − 30 − 60 = 990 px
        // at density 3; y is the likes view height.
        LiveStreamingActivity.getViewPosition(this.activity)[0] = (LiveStreamingActivity.getLikesAnimView(this.activity).getWidth() - AppHelper.dpToPx(10.0f)) - (LiveStreamingActivity.getBeautyButton(this.activity).getWidth() / 2);
        LiveStreamingActivity.getViewPosition(this.activity)[1] = LiveStreamingActivity.getLikesAnimView(this.activity).getHeight();
        // Removing itself makes this a one-shot; returning true lets the frame draw.
        LiveStreamingActivity.getBeautyButton(this.activity).getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
