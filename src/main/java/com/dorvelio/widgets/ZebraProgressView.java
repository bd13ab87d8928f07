/*
 * Draws a horizontal rounded progress bar: a dark track, then a gradient fill with a tiled,
 * semi-transparent diagonal stripe pattern on top. setProgress turns the value into a target pixel
 * width and restarts a ValueAnimator whose update listener is built with this view. onDraw grows
 * drawnWidth by animStep on each pass until it reaches the target. Each width goes through the
 * Handler, so handleMessage can report pixels and percent to OnAnimationChangeListener, and -1
 * marks the end. Sizes come from onSizeChanged, so setProgress gives a real width only after
 * layout.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.ZebraProgressUpdateListener;
import unnamed.Logger;
import android.animation.ValueAnimator;

public class ZebraProgressView extends View implements Handler.Callback {
    private int viewWidth = 600;
    private int viewHeight = 44;
    private int stripeWidth = 20;// the width of one stripe
    private int stripeHeight = 100;
    private int stripeAlpha = 45;// opacity
    private int stripeSkew = 10;// the skew image pixel length
    private int strokeInset = 1;// border width for progress rectangle
    private Bitmap stripeBitmap;// the stripe bitmap
    private BitmapShader stripeShader;
    private int[] gradientColors = {0xFF22A9FF, 0xFFFF4CBB};
    private int trackColor = Color.parseColor("#282828");
    private int maxProgress = 100;
    private int progress = 0;// current progress value
    private int progressWidth;// the width for progress image
    private int drawnWidth;// the dynamic drawing width needs updating
    private int animStep;
    private ValueAnimator animator;

    /**
     * Sets how many pixels onDraw adds per pass and returns the same value.
     */
    public static int setAnimStep(ZebraProgressView obj, int num) {
        obj.animStep = num;
        return num;
    }

    public ZebraProgressView(Context context) {
        super(context);
        initAnimator(context);
    }

    public ZebraProgressView(Context context, AttributeSet atts) {
        super(context, atts);
        initAnimator(context);
    }

    private void initAnimator(Context context) {
        // The animator holds one int value and runs linearly for 2000 ms; the listener gets each
        // frame update.
        animator = ValueAnimator.ofInt(new int[]{6});
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ZebraProgressUpdateListener(this));
        animator.setDuration(2000L);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        viewWidth = w;
        viewHeight = h;
        // The stripe tile takes the full bar height, but the shader is built only once on the
        // first draw, so a later resize keeps the old tile.
        stripeHeight = h;
        super.onSizeChanged(w, h, oldW, oldH);
    }

    public void setOnAnimationChangeListener(OnAnimationChangeListener lis) {
        listener = lis;
    }

    public void setProgress(int prog) {
        // Out-of-range values reset to 0 rather than clamping, so 150 with a max of 100 draws an
        // empty bar.
        if (prog > maxProgress || prog < 0) {
            prog = 0;
        }
        progress = prog;
        // The multiply comes before the divide to keep integer precision: width 600 at progress 37
        // gives 22200 / 100 = 222 pixels.
        progressWidth = viewWidth * progress / maxProgress;
        Logger.log("width:" + viewWidth + ", progress_width:" + progressWidth);
        // Every call replays the fill from empty, even when progress goes down.
        drawnWidth = 0;

        if (null != animator) {
            animator.start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (null == stripeShader) {
            stripeBitmap = createStripeBitmap();
            stripeShader = new BitmapShader(stripeBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        // Each pass invalidates again, which forms the frame loop. A step can overshoot: with a
        // target of 222 and a step of 10, one frame draws 230 and the next snaps back to 222 and
        // sends -1.
        if (drawnWidth < progressWidth) {
            drawnWidth += animStep;
            // The message's what field carries the current pixel width.
            handler.sendEmptyMessage(drawnWidth);
            invalidate();
        } else {
            drawnWidth = progressWidth;
            handler.sendEmptyMessage(-1);
        }
        canvas.save();
        Paint trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), viewHeight / 2, viewHeight / 2, trackPaint);
        // draw progress rectangle with stripes
        Paint paint = new Paint();
        // draw gradient rectangle
        paint.setShader(new LinearGradient(0, 0, progressWidth, viewHeight, gradientColors, null, Shader.TileMode.MIRROR));
        paint.setAntiAlias(true);
        // The gradient spans the target width rather than drawnWidth, so the colours stay in place
        // while the fill grows into them.
        RectF proRect = new RectF(strokeInset, strokeInset, drawnWidth - strokeInset, viewHeight - strokeInset);
        canvas.drawRoundRect(proRect, (viewHeight / 2), (viewHeight / 2), paint);
        // draw stripes on the gradient rectangle
        paint.setShader(stripeShader);
        // A second pass over the same rectangle lays the repeating stripe tile over the gradient.
        canvas.drawRoundRect(proRect, (viewHeight / 2), (viewHeight / 2), paint);
        canvas.restore();
        super.onDraw(canvas);
    }

    private Bitmap createStripeBitmap() {
        // The tile is two stripe widths wide: a faint white background with one dark
        // parallelogram, so repeating it gives alternating bands.
        final Bitmap stripeBgBitmap = Bitmap.createBitmap(stripeWidth * 2, stripeHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(stripeBgBitmap);
        canvas.save();
        final Paint stripeBgPaint = new Paint();// draw the stripe's background
        stripeBgPaint.setColor(0xFFFFFFFF);
        stripeBgPaint.setAntiAlias(true);
        stripeBgPaint.setAlpha(stripeAlpha);
        canvas.drawRect(0, 0, stripeWidth * 2, stripeHeight, stripeBgPaint);
        // draw stripe
        final Paint stripePaint = new Paint();// alpha 100%, black
        stripePaint.setColor(0xFF000000);
        stripePaint.setAlpha(stripeAlpha);
        stripePaint.setAntiAlias(true);
        Path stripePath = new Path();// a parallelogram
        // With the defaults the corners are (10,0), (30,0), (20,h) and (0,h), which slants the
        // stripe by stripeSkew pixels.
        stripePath.moveTo(stripeSkew, 0);
        stripePath.lineTo(stripeSkew + stripeWidth, 0);
        stripePath.lineTo(stripeWidth, stripeHeight);
        stripePath.lineTo(0, stripeHeight);
        canvas.drawPath(stripePath, stripePaint);
        canvas.restore();

        return stripeBgBitmap;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (null != listener) {
            if (msg.what >= 0) {
                // The rate is a percent of the whole view width: 222 of 600 gives 37.
                int rate = msg.what * 100 / viewWidth;
                listener.onProgressChanged(msg.what, rate);
            } else {
                // A negative what marks the end and reports the target width and the progress
                // value.
                listener.onAnimationEnd(progressWidth, progress);
            }

        }
        return true;
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs the view, so callbacks come
     * after the frame that posted them.
     */
    private Handler handler = new Handler(this);
    private OnAnimationChangeListener listener;

    public interface OnAnimationChangeListener {
        void onProgressChanged(int pixel, int rate);

        void onAnimationEnd(int pixel, int progress);
    }
}
