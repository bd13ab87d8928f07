/*
 * Draws an animated pill-shaped progress bar on a translucent SurfaceView from a background
 * thread. setProgress turns a value into a target pixel width and starts the animation. The thread
 * started in surfaceCreated calls drawFrame about every 30 ms; each call grows currentWidth toward
 * targetWidth and draws a gradient bar crossed by slanted translucent stripes. Each frame's width,
 * and then completion, are sent as messages to a Handler whose handleMessage forwards them to the
 * ProgressListener. setProgress and the drawing thread share currentWidth, targetWidth, animating
 * and completed.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;

import android.animation.ValueAnimator;
import unnamed.RippleAnimatorUpdateListener;

public class RippleProgressView extends SurfaceView implements Handler.Callback, SurfaceHolder.Callback, Runnable {

    // 设置指定控件每帧增加的宽度
    public static int setStep(RippleProgressView view, int step) {
        view.step = step;
        return step;
    }

    public RippleProgressView(Context context) {
        super(context);
        initView();
    }

    public RippleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Field initializers have already run by now, so the animator is built with the default step
     * of 8. It is a linear 2000 ms ValueAnimator whose updates go to RippleAnimatorUpdateListener.
     */
    private void initView() {

        // 保持屏幕常亮
        setKeepScreenOn(true);

        // 获得SurfaceHolder对象和绑定SurfaceHolder.Callback对象
        holder = this.getHolder();
        holder.addCallback(this);

        // 设置控件背景透明，固定前视图为当前视图
        this.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        this.setFocusable(true);

        animator = ValueAnimator.ofInt(new int[]{step});
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new RippleAnimatorUpdateListener(this));
        animator.setDuration(2000L);

    }

    public void setProgress(final int progress) {


        // Values above maxProgress or below 0 set progress to 0 rather than clamping it to the
        // range.
        if(progress > maxProgress || progress < 0){
            this.progress = 0;
        }else{
            this.progress = progress;
        }
        // 计算目标进度条宽度
        this.targetWidth = width * this.progress / maxProgress;

        // Restarting from 0 replays the growth from the left edge, and clearing completed lets one
        // completion message be sent for this value in smooth mode.
        currentWidth = 0;
        animating = true;
        completed = false;

        if (animator != null)
            animator.start();

        postInvalidate();
    }

    /**
     * 设置前景色。
     */
    public void setProgressForeground(int[] colors) {

        if(colors != null && colors.length > 0)
            this.gradientColors = colors;
    }

    /**
     * 设置背景色。
     */
    public void setProgressBackground(int color) {
        backgroundColor = color;
    }

    /**
     * 设置最大值
     */
    public void setProgressMaxValue(int maxProgress) {
        if(maxProgress > 0)
            this.maxProgress = maxProgress;
    }

    public void setOnAnimationChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the drawing thread. It clears the locked surface and paints the rounded background;
     * once setProgress has set animating, it also paints the bar and stripes into an offscreen
     * layer before posting. lockCanvas can return null, and then the frame is skipped.
     */
    public void drawFrame() {

        // 锁定Canvas对象并返回
        canvas = holder.lockCanvas();

        if (canvas != null) {

            // 清屏
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 锁定前各种操作将不会影响到之后的绘图
            canvas.save();

            // 绘制背景
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setAntiAlias(true);
            RectF backgroundRect = new RectF(0, 0, width, height);
            // A corner radius of half the height makes both ends full semicircles.
            canvas.drawRoundRect(backgroundRect, height/2, height/2, backgroundPaint);
            canvas.saveLayer(backgroundRect, new Paint(Color.parseColor("#22000000")), Canvas.ALL_SAVE_FLAG);

            // 绘制前景
            if(animating){

                if(smooth) {
                    // Each frame adds step and reports the new width; e.g. a target of 120 with
                    // step 8 is reached on the 15th frame, and the next frame takes the else
                    // branch and sends -1 once.
                    if (currentWidth < targetWidth) {
                        currentWidth += step;
                        handler.sendEmptyMessage(currentWidth);
                    } else {
                        currentWidth = targetWidth;
                        if(!completed) {
                            completed = true;
                            handler.sendEmptyMessage(-1);
                        }
                    }
                }else{
                    // Without smoothing, the bar jumps to the target on the first frame.
                    currentWidth = targetWidth;
                    completed = true;
                    handler.sendEmptyMessage(-1);
                }

                // step 1 绘制进度条
                Paint progressForegroundPaint = new Paint();
                // The gradient spans only the current width, so the whole colour range stays
                // visible across the bar as it grows.
                progressForegroundPaint.setShader(new LinearGradient(0, 0, currentWidth, height, gradientColors, null, Shader.TileMode.MIRROR));
                progressForegroundPaint.setAntiAlias(true);
                RectF progressRect = new RectF(inset, inset, currentWidth-inset, height-inset);
                canvas.drawRoundRect(progressRect, height/2, height/2, progressForegroundPaint);

                // step 2 进度条镂空效果
                stripeCount = (currentWidth / stripeWidth) + 1;

                for (int i = 0; i < stripeCount; i++) {
                    Path path = new Path();
                    Paint alphaForegroundPaint = new Paint(0xFF000000);
                    // Stripe i spans x from (i-1)*20 to i*20 along the top and the same span
                    // shifted left by stripeSkew along the bottom, which gives the slant.
                    path.moveTo((i - 1) * stripeWidth, 0);
                    path.lineTo(i * stripeWidth, 0);
                    path.lineTo(i * stripeWidth - stripeSkew, height);
                    path.lineTo((i - 1) * stripeWidth - stripeSkew, height);

                    alphaForegroundPaint.setAntiAlias(true);
                    // Stripes alternate black and white at alpha 45. SRC_ATOP keeps them only
                    // where the layer already holds bar pixels, so they never spill onto the
                    // background.
                    alphaForegroundPaint.setColor(i % 2 == 0 ? 0xFF000000 : Color.WHITE);
                    alphaForegroundPaint.setAlpha(stripeAlpha);
                    alphaForegroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    canvas.drawPath(path, alphaForegroundPaint);

                }

            }

            // 恢复画布的状态
            canvas.restore();

            // 提交绘图更改并解锁Canvas对象
            if (holder.getSurface().isValid())
                holder.unlockCanvasAndPost(canvas);
        }

    }

    // surfaceCreated、surfaceChanged和surfaceDestroyed是SurfaceHolder.Callback中声明的三个方法
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The size is read here because the surface exists only from this point. targetWidth is
        // recomputed so that a setProgress call made earlier still gets the right width.
        height = getHeight();
        width = getWidth();
        targetWidth = width * progress / maxProgress;
        running = true;
        // A new drawing thread starts on each creation; surfaceDestroyed clears running, so the
        // loop in run ends after its current frame.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    // 整个绘制处理在独立线程中运行
    @Override
    public void run() {
        // A 30 ms sleep per frame caps drawing at about 33 frames per second; an interrupt is
        // printed and the loop continues while running is true.
        while (running) {
            drawFrame();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if(listener != null){
            // what holds the current width in pixels, or -1 for completion; e.g. 120 px of a 400
            // px view reports 30 percent.
            if(message.what >= 0) {
                int percentage = (message.what * 100) / this.width;
                listener.onProgress(message.what, percentage);
            }else{
                listener.onComplete(targetWidth, progress);
            }
        }
        return true;
    }


    private SurfaceHolder holder;
    private Thread thread;
    private boolean running;
    private Canvas canvas;
    private ValueAnimator animator;

    /**
     * The Handler is created during construction, so it binds to that thread's Looper and delivers
     * handleMessage there, not on the drawing thread.
     */
    private Handler handler = new Handler(this);


    private int stripeCount;

    private final int stripeWidth = 20;
    private final int stripeAlpha = 45;
    private int stripeSkew = 10;
    private int inset = 1;

    private int[] gradientColors = new int[]{0xFF22A9FF, 0xFFFF4CBB};

    private int backgroundColor = Color.parseColor("#282828");



    private int maxProgress = 100;
    private int progress = 0;
    // false 没有动画效果
    private boolean smooth = true;
    /**
     * Pixels added to currentWidth per frame, and also the single value given to the animator in
     * initView.
     */
    private int step = 8;
    private int width;
    private int height;
    private int targetWidth;
    private int currentWidth;
    /**
     * Set by setProgress; until then, drawFrame paints only the background.
     */
    private boolean animating;
    /**
     * Guards the smooth path so that the completion message is sent once per setProgress call.
     */
    private boolean completed;
    private ProgressListener listener;

    /**
     * Receives the width and percentage on each frame, then the final target width and progress
     * value, on the Handler's thread.
     */
    public interface ProgressListener{

        void onProgress(int progress, int percentage);

        void onComplete(int progressWidth, int progress);

    }

}
