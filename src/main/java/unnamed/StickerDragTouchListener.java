/*
 * Drags a sticker image and its control handle together. ACTION_DOWN saves the raw touch point,
 * both views' margins and the time, then enters DRAG mode. Each move in DRAG mode sets both
 * margins to their saved values plus the finger's offset. ACTION_UP treats a press under 100 ms as
 * a tap, then returns to NONE.
 */
package unnamed;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorvelio.widgets.StickerView;

public class StickerDragTouchListener implements View.OnTouchListener {
    final StickerView stickerView;
    public StickerDragTouchListener(StickerView stickerView)
    {
        this.stickerView = stickerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with 0xff keeps only the action and drops the pointer index bits.
        switch (event.getAction() & 0xff) {
            case MotionEvent.ACTION_DOWN: {
                Log.d("StickerView", "action down");
                // 触摸的坐标
                PointF downPoint = new PointF((int) event.getRawX(), (int) event.getRawY());
                // Raw coordinates, cut to whole pixels, so offsets stay steady while the sticker
                // moves under the finger.
                StickerView.getDownPoint(stickerView).set(downPoint); // 记录手指按下的位置
                StickerView.setCenterX(stickerView, (float) StickerView.getImageParams(stickerView).leftMargin); // 记录imageview最初的位置
                StickerView.setCenterY(stickerView, (float) StickerView.getImageParams(stickerView).topMargin);
                StickerView.setControlX(stickerView, StickerView.getControlParams(stickerView).leftMargin); // 记录controlView最初的位置
                StickerView.setControlY(stickerView, StickerView.getControlParams(stickerView).topMargin);
                StickerView.setDownTime(stickerView, System.currentTimeMillis());
                StickerView.setMode(stickerView, StickerView.Mode.DRAG);
            }
            break;

            case MotionEvent.ACTION_UP: {
                Log.d("StickerView", "action up");
                StickerView.setUpTime(stickerView, System.currentTimeMillis());
                // Tap check: down at 1000 ms and up at 1080 ms is 80 ms, which counts as a tap;
                // 150 ms ends a drag only.
                if (StickerView.getUpTime(stickerView) - StickerView.getDownTime(stickerView) < 100) {

                    // 8 is View.GONE, so hidden controls are shown and visible ones open the
                    // delete dialog; INVISIBLE matches neither branch.
                    if (8 == stickerView.controlImage.getVisibility()) {
                        stickerView.showControls();
                    } else if (stickerView.controlImage.getVisibility() == View.VISIBLE) {
                        StickerView.showDeleteDialog(stickerView);
                    }
                }
                StickerView.setMode(stickerView, StickerView.Mode.NONE);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (StickerView.getMode(stickerView) == StickerView.Mode.DRAG) {
                    PointF xy = new PointF((int) event.getRawX(), (int) event.getRawY());
                    float x = xy.x - StickerView.getDownPoint(stickerView).x;
                    float y = xy.y - StickerView.getDownPoint(stickerView).y;

                    // For example, down at raw (300, 500) with image margins (40, 60), then a move
                    // to (320, 530), gives offset (20, 30). The image moves to (60, 90), and the
                    // control margins shift by the same amount.
                    StickerView.getImageParams(stickerView).leftMargin = (int) (StickerView.getCenterX(stickerView) + x);
                    StickerView.getImageParams(stickerView).topMargin = (int) (StickerView.getCenterY(stickerView) + y);
                    stickerView.stickerImage.setLayoutParams(StickerView.getImageParams(stickerView));

                    StickerView.getControlParams(stickerView).leftMargin = (int) (x + StickerView.getControlX(stickerView));
                    StickerView.getControlParams(stickerView).topMargin = (int) (y + StickerView.getControlY(stickerView));
                    stickerView.controlImage.setLayoutParams(StickerView.getControlParams(stickerView));
                }
            }
            break;
        }

        // All actions, including unhandled ones, are consumed.
        return true;
    }
}
