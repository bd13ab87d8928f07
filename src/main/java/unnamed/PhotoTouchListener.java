/*
 * Detects a tap on the photo area. A down event arms tapPending, and a move beyond the system
 * touch slop on either axis disarms it. An up or cancel while it is still armed calls
 * freezeStickersOf with false. Every event is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorvelio.activitys.EditPhotoActivity;

public class PhotoTouchListener implements View.OnTouchListener {
    final EditPhotoActivity activity;
    float downX;
    float downY;
    boolean tapPending;

    public PhotoTouchListener(EditPhotoActivity activity) {
        this.activity = activity;
        this.downX = 0F;
        this.downY = 0F;
        this.tapPending = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action codes are 0 down, 1 up, 2 move and 3 cancel.
        switch(event.getAction()) {
            case 0:
                downX = event.getX();
                downY = event.getY();
                tapPending = true;
                break;
            case 1:
            case 3:
                if(tapPending) {
                    EditPhotoActivity.freezeStickersOf(activity, false);
                }
                tapPending = false;
                break;
            case 2:
                // With a slop of 24 pixels, a move of 30 pixels along x drops the tap, while moves
                // of 20 on both axes keep it.
                if(Math.abs(event.getX() - downX) > (float) ViewConfiguration.get(activity).getScaledTouchSlop() || Math.abs(event.getY() - downY) > (float) ViewConfiguration.get(activity).getScaledTouchSlop()) {
                    tapPending = false;
                    break;
                }
                break;
        }
        return true;
    }
}
