/*
 * Drives the sticker's rotate-and-resize handle. ACTION_DOWN stores the raw down point, the
 * image's current rotation as the base angle, the image margins and size and the control margins,
 * refreshes the center and enters ROTATE mode. Each move in ROTATE mode passes its offset to
 * updateLayout and remembers the point unless it is filtered out. ACTION_UP or a pointer lifting
 * returns to NONE.
 */
package unnamed;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorvelio.widgets.StickerView;

public class StickerRotateTouchListener implements View.OnTouchListener {
    final StickerView stickerView;
    public StickerRotateTouchListener(StickerView stickerView)
    {
        this.stickerView = stickerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & 0xff) {
            case MotionEvent.ACTION_DOWN: {
                Log.d("StickerView", "action down");
                StickerView.setDownPoint(stickerView, new PointF(event.getRawX(), event.getRawY())); // 必须获取绝对坐标
                StickerView.setBaseAngle(stickerView, RotationUtils.getRotation(stickerView.stickerImage)); // 手指按下时，图片的角度
                Log.d("StickerView", "lastAngle is: " + StickerView.getBaseAngle(stickerView));
                StickerView.setCenterX(stickerView, (float) StickerView.getImageParams(stickerView).leftMargin);
                StickerView.setCenterY(stickerView, (float) StickerView.getImageParams(stickerView).topMargin);

                StickerView.setBaseWidth(stickerView, StickerView.getImageParams(stickerView).width);
                StickerView.setBaseHeight(stickerView, StickerView.getImageParams(stickerView).height);

                StickerView.setControlX(stickerView, StickerView.getControlParams(stickerView).leftMargin);
                StickerView.setControlY(stickerView, StickerView.getControlParams(stickerView).topMargin);

                StickerView.updateCenter(stickerView);

                StickerView.setMode(stickerView, StickerView.Mode.ROTATE);
            }
            break;

            case MotionEvent.ACTION_UP: {
                Log.d("StickerView", "action up");
                StickerView.setMode(stickerView, StickerView.Mode.NONE);
            }
            break;

            // 6 is MotionEvent.ACTION_POINTER_UP, so a second finger lifting also ends rotation.
            case 6: {
                StickerView.setMode(stickerView, StickerView.Mode.NONE);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                Log.d("StickerView", "action move");
                if (StickerView.getMode(stickerView) == StickerView.Mode.ROTATE) {
                    PointF xy = new PointF((int) event.getRawX(), (int) event.getRawY());
                    float x = xy.x - StickerView.getDownPoint(stickerView).x;
                    float y = xy.y - StickerView.getDownPoint(stickerView).y;

                    // The jitter and size filters apply only when the stored down x is positive;
                    // otherwise every move updates the layout.
                    if (StickerView.getDownPoint(stickerView).x > 0) {
                        // Moves within 5 px on both axes are ignored: an offset of (3, -4) returns
                        // false, while (6, 0) goes on.
                        if (Math.abs(x) < 5 && Math.abs(y) < 5) {
                            return false;
                        }
                        if (StickerView.getMovePoint(stickerView) != null) {
                            // Dropped when the finger is nearer the center than at the last move
                            // and the image is already narrower or shorter than the control
                            // padding. For example, distance 120 then 110 with width 40 under
                            // padding 48 is dropped, so the image stops shrinking, while moving
                            // outward still works.
                            if ((StickerView.getDistance(stickerView, StickerView.getCenterPoint(stickerView), StickerView.getMovePoint(stickerView))
                                > StickerView.getDistance(stickerView, StickerView.getCenterPoint(stickerView), xy))
                                && (StickerView.getImageParams(stickerView).width < StickerView.getControlPadding(stickerView)
                                    || StickerView.getImageParams(stickerView).height < StickerView.getControlPadding(stickerView))) {
                                Log.d("StickerView", "width is: " + StickerView.getImageParams(stickerView).width
                                      + " height is:" + StickerView.getImageParams(stickerView).height
                                      + " minSize is: " + StickerView.getControlPadding(stickerView));
                                return false;
                            }
                        }
                    }
                    // Offsets are measured from the down point, not the last move, so each call
                    // gets the total displacement.
                    StickerView.updateLayout(stickerView, x, y);
                    StickerView.setMovePoint(stickerView, xy);
                }
            }
            break;

        }

        // Every event is consumed except the filtered moves above.
        return true;
    }
}
