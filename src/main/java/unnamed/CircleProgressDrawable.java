/*
 * Draws a ring-shaped track with a round-capped arc on top, driven by drawable level or by
 * setProgress. Levels 0..10000 map to progress 0..1, and at level 10000 the drawable hides itself.
 * In normal mode progress is the sweep angle, going clockwise from 12 o'clock. In reverse mode it
 * is the start angle of a fixed 90° arc.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleProgressDrawable extends Drawable {
    /**
     * In degrees in normal mode (0..360); in reverse mode it holds the raw value passed to
     * setProgress.
     */
    protected float progress = 0f;
    protected final int strokeWidth;
    protected final RectF arcBounds;
    protected boolean reverse;
    protected int backColor;
    protected int progressColor;
    private final Paint paint;
    private Rect boundsSize;

    public CircleProgressDrawable() {
        this(AppHelper.dpToPx(60.0F), AppHelper.dpToPx(8.0F),
                0xFFF6F6F6,
                0xFFE1E1E1);
    }

    /**
     * size sets the ring diameter regardless of the bounds, because boundsSize is only used for
     * the radius.
     */
    CircleProgressDrawable(int size, int width, int backgroundColor, int progressColor) {
        backColor = backgroundColor;
        this.progressColor = progressColor;
        paint = new Paint();
        paint.setAntiAlias(true);
        strokeWidth = width;
        arcBounds = new RectF();
        reverse = false;
        boundsSize = new Rect(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isVisible()) {
            final Rect bounds = getBounds();
            // Integer math leaves room for half the stroke; with the defaults at density 3 (size
            // 180, width 24) the radius is 90 - 12 = 78px, so the stroke fits the 180px square.
            final float radius = Math.min(boundsSize.height(), boundsSize.width()) / 2 - strokeWidth / 2;
            // The arc rectangle is placed from the canvas origin, while the track uses
            // bounds.centerX and centerY; the two coincide when the bounds start at (0, 0).
            final float centerSymmetryOffsetX = (bounds.width() - radius * 2) / 2;
            final float centerSymmetryOffsetY = (bounds.height() - radius * 2) / 2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(backColor);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);

            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            arcBounds.set(centerSymmetryOffsetX, centerSymmetryOffsetY, centerSymmetryOffsetX + radius * 2, centerSymmetryOffsetY + radius * 2);
            if (reverse) {
                // Reverse mode sweeps a constant 90° starting at the progress angle, giving a
                // rotating segment.
                canvas.drawArc(arcBounds, progress, 90, false, paint);
            } else {
                canvas.drawArc(arcBounds, -90, progress, false, paint);
            }
        } else {
            canvas.drawColor(0xFFFFFF);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 1 - paint.getAlpha();
    }

    /**
     * In normal mode the fraction is scaled to degrees, for example 0.25 gives a 90° quarter arc;
     * reverse mode stores the value unscaled.
     */
    public void setProgress(float progress) {
        if (reverse) {
            this.progress = progress;
        } else {
            this.progress = progress * 360;
        }
        invalidateSelf();
    }

    @Override
    protected boolean onLevelChange(int level) {
        // 10000 is the maximum drawable level, so a full ring hides the drawable; any other level
        // makes it visible.
        if (level == 10000) {
            setVisible(false, true);
        } else {
            setVisible(true, true);
        }
        setProgress(level / 10000f);
        return false;
    }
}
