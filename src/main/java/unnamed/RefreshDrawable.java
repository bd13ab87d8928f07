/*
 * Draws the pull-to-refresh indicator. While pulling, two vertical arms shrink and bend into arcs
 * as pull progress goes from 0.5 to 1; while refreshing, a pulsing filled circle and two rotating
 * 150-degree arcs appear. setPercent receives pull progress from the refresh view and, while
 * dragging and not running, also drives spin progress. start launches an endlessly repeating
 * SpinnerAnimation on the refresh view that feeds setSpinProgress; stop clears it and zeroes all
 * progress.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dorvelio.widgets.refresh.PullToRefreshView;

public class RefreshDrawable extends RefreshDrawableBase {

    private static final Interpolator linearInterpolator = new LinearInterpolator();

    private final int screenWidth;
    /**
     * Taken from the refresh view's total drag distance; the indicator's centre travels down to
     * half of it.
     */
    private final int viewHeight;
    private final int arcRadius;//半径大小
    private final int maxCircleRadius;//圆形最大值
    private Paint paint;
    private boolean running;
    /**
     * Spin progress captured by start(), so rotation continues from where the pull left it;
     * SpinnerAnimation reads it.
     */
    float startSpinProgress;
    private float pullProgress;//显示滑动进度
    private float spinProgress;//下拉刷新动画进度
    /**
     * Set by drawPullArms once pull passes 1 and by start(); gates drawSpinCircle.
     */
    private boolean showSpinner;
    private Animation rotateAnimation;

    public RefreshDrawable(Context context, PullToRefreshView refreshView) {
        super(context, refreshView);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        viewHeight = refreshView.getTotalDragDistance();
        arcRadius = AppHelper.dpToPx(10.0f);
        maxCircleRadius = arcRadius * 15;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(0XFF, 0XC8, 0X94, 0X4A));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppHelper.dpToPx(2.0f));
        initRotateAnimation();
    }

    @Override
    public void setPercent(float progress, boolean isDragging) {
        pullProgress = progress;
        // While refreshing, drag changes move only the arms' progress, not the spin.
        if (isDragging && !isRunning()) {
            setSpinProgress(progress);
        }
    }

    public void setSpinProgress(float spinProgress) {
        this.spinProgress = spinProgress;
        invalidateSelf();
    }

    @Override
    public void offsetTopAndBottom(int offset) {

    }

    @Override
    public void setIndex(int index) {

    }

    @Override
    public void start() {
        rotateAnimation.reset();
        running = true;
        showSpinner = true;
        startSpinProgress = spinProgress;
        // Each frame, SpinnerAnimation calls setSpinProgress, which invalidates this drawable.
        getRefreshView().startAnimation(rotateAnimation);
    }

    @Override
    public void stop() {
        getRefreshView().clearAnimation();
        spinProgress = 0;
        pullProgress = 0;
        startSpinProgress = 0;
        showSpinner = false;
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void drawPullArms(Canvas canvas) {
        // Once refreshing, the arms are hidden and only the spinner draws.
        if (running) {
            return;
        }
        canvas.save();
        float pullProgress;
        if (this.pullProgress > 1) {
            pullProgress = 1;
        } else {
            pullProgress = this.pullProgress;
        }
        // Clamped progress caps the centre at half the drag distance; e.g. drag distance 200 and
        // progress 0.5 put it 50 px down.
        canvas.translate(screenWidth / 2, pullProgress * (viewHeight / 2));
        paint.setAlpha(0XFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setXfermode(null);
        // The clip uses unclamped progress, so the visible band keeps growing past 1.
        canvas.clipRect(-screenWidth / 2, -(viewHeight / 2) * this.pullProgress, screenWidth / 2, (viewHeight / 2) * this.pullProgress);
        // About 5/12 of the circle's circumference, the same length as the 150-degree arcs drawn
        // below.
        int armJumyLength = (int) (0.4166666567325592 * 2 * Math.PI * arcRadius);

        if (this.pullProgress > 0.5) {
            // From 0.5 to 1 the arms shrink linearly to nothing; e.g. progress 0.75 gives percent
            // 0.5, halving them.
            float percent = (float) ((pullProgress > 1.0 ? 1.0 : pullProgress - 0.5) * 2.0);
            armJumyLength = (int) (armJumyLength - percent * armJumyLength);
        }
        canvas.drawLine(-arcRadius, 0, -arcRadius, -armJumyLength, paint);// 左侧长竖线
        canvas.drawLine(arcRadius, 0, arcRadius, armJumyLength, paint);//右侧长竖线
        float angle = 150;
        if (this.pullProgress > 0.5 && this.pullProgress <= 1) {
            float percent = (float) (2 * (pullProgress - 0.5));
            // Each arc ends at its arm's base (180 and 360 degrees) and grows back from there,
            // reaching 150 degrees at progress 1.
            canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), 180 - angle * percent, angle * percent, false, paint);// 左侧圆弧线
            canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), 360 - angle * percent, angle * percent, false, paint);//右侧圆弧线
        }
        // Past full pull the spinner shows even before start() is called.
        if (this.pullProgress > 1) {
            showSpinner = true;
        } else {
            showSpinner = false;
        }
        canvas.restore();
    }

    private void drawSpinCircle(Canvas canvas) {
        if (!showSpinner) {
            return;
        }
        canvas.save();
        float pullProgress;
        if (this.pullProgress > 1) {
            pullProgress = 1;
        } else {
            pullProgress = this.pullProgress;
        }
        canvas.translate(screenWidth / 2, pullProgress * (viewHeight / 2));
        canvas.clipRect(-screenWidth / 2, -(viewHeight / 2) * this.pullProgress, screenWidth / 2, (viewHeight / 2) * this.pullProgress);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Keeps only the fractional part and writes it back, so each cycle runs 0 to 1; e.g. 2.3
        // becomes 0.3.
        spinProgress = spinProgress - (int) spinProgress;
        if (spinProgress <= 0.5) {
            // First half of a cycle: the circle expands and fades; e.g. at 0.25 the radius is 4.5
            // arcRadius and alpha is 25.
            int radius = (int) ((maxCircleRadius - arcRadius) * spinProgress) + arcRadius;
            paint.setAlpha((int) (51.0 - spinProgress * 51.0 * 2.0));
            canvas.drawCircle(0, 0, radius, paint);//圆形
        } else {
            // Second half: a faint circle of arcRadius stays behind the arcs.
            paint.setAlpha(51);
            canvas.drawCircle(0, 0, arcRadius, paint);
        }
        paint.setAlpha(0XFF);
        paint.setStyle(Paint.Style.STROKE);
        float angle = 150;
        // Two opposite arcs, 180 degrees apart, turn backward one full circle per unit of spin
        // progress.
        canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), 30 - 360 * spinProgress, angle, false, paint);
        canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), 210 - 360 * spinProgress, angle, false, paint);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn at rest, the state stop() leaves.
        if (pullProgress == 0 && spinProgress == 0) {
            return;
        }
        drawPullArms(canvas);
        drawSpinCircle(canvas);
    }

    private void initRotateAnimation() {
        rotateAnimation = new SpinnerAnimation(this);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(linearInterpolator);
        // One rotation per second, repeating until stop() clears the animation.
        rotateAnimation.setDuration(1000);
    }
}
