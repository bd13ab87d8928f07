/*
 * Shows a heart outline filled from the bottom by a moving sine wave, drawn on a transparent
 * SurfaceView by a background thread. init sizes the view from the screen and builds the fixed
 * heart path; surfaceCreated starts a WaveRunnable loop. Every 50 ms the loop advances progress by
 * 2 while it is below progressLimit, rebuilds the wave path at the current fill height and draws a
 * frame. Once progress reaches maxProgress, the loop stops and a message with messageId goes to
 * the handler made in init.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.HeartLoadingHandler;

public class HeartLoadingView extends SurfaceView implements SurfaceHolder.Callback{

    private LoadingListener loadingListener;
    private Handler handler;

    // size
	private int unit = -1; // 单位长度
	private int width; // view宽
	private int height; // view高

    // SurfaceView
    private SurfaceHolder holder = null;
    private Canvas canvas = null;
    /**
     * Created on the first startAnimation; being non-null keeps a second loop thread from
     * starting.
     */
    private Runnable loopRunnable;
    /**
     * Loop flag for WaveRunnable; stopAnimation clears it when the fill completes.
     */
    private boolean running = false;

    // 正弦闭合曲线
	private Path wavePath; // 正弦曲线闭合部分的路径
	private int waveLength; // 正弦曲线波长
	private int waveAmplitude; // 正弦曲线振幅
	/**
	 * Only ever decreases through %, which keeps the sign, so it stays in (-waveLength, 0].
	 */
	private int wavePhase; // 正弦曲线屏幕内的总相位
	private int waveSpeed; // 正弦曲线相位变化速度

    // 心型100%的边线
    private Path heartPath;
    private float leftX, topY, rightX, bottomY; // 心型顶点

	// 进度
	private int ready = -1; // 初始化完成
    /**
     * Centre line of the wave; bottomY means empty and topY means full.
     */
    private int fillY; // 正弦曲线填充的y
    private int fillColor; // 正弦曲线填充颜色
    private float progress; // 进度
    private int maxProgress = 100;

    // 画笔
	private Paint fillPaint; // 填充画笔
	private Paint strokePaint; // 边线画笔
	private Paint heartPaint; // 空心心型画笔
	private Paint textPaint; // 百分比文字画笔

    // 动画状态
    private final int messageId = 2311527;
    /**
     * Set by setProgress at maxProgress; drawFrame then stops the loop instead of drawing.
     */
    private boolean finished;
    /**
     * Progress advances by itself only while below this value.
     */
    private int progressLimit;
	
	public HeartLoadingView(Context context) {
		this(context, null);
	}

	public HeartLoadingView(Context context, AttributeSet attrs){
		super(context, attrs);
        init();
	}

    private void init(){
        holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        handler = new HeartLoadingHandler(this);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // 初始化单位长度
        if (unit == -1) unit = Math.min(outMetrics.widthPixels * 7 / 24, outMetrics.heightPixels) / 40;
        // The view is a square of 42 units. For a 1080 x 1920 screen, min(1080 * 7 / 24, 1920) is
        // 315, unit is 315 / 40 = 7 and each side is 294 px.
        height =  unit * 2 + unit * 40;
        width = unit * 2 + unit * 40;
        // 初始化填充颜色
        fillColor = 0xffff0000;
        // 初始化心型区域
        heartPath = new Path();
        bottomY = 3.0f * height / 5;
        // sqrt is the radius of the two lobe circles, about 41 for width 294; subtracting sqrt
        // minus sqrt/root 2 moves the extremes outward, giving topY about 46, leftX about 76 and
        // rightX about 217.
        float sqrt = (float) Math.sqrt(width / 5 * (width / 5) / 2);
        topY = (float) (height / 5 - (sqrt - Math.sqrt(sqrt * sqrt / 2)));
        leftX = (float)(3 * width / 10 - (sqrt - Math.sqrt(sqrt * sqrt / 2)));
        rightX = (float)(7 * width / 10 + (sqrt - Math.sqrt(sqrt * sqrt / 2)));
        // 左、右两个圆的外切矩形区域
        RectF left = new RectF(leftX, topY, leftX + sqrt * 2,topY + sqrt * 2);
        RectF right = new RectF(rightX - sqrt * 2, topY, rightX, topY + sqrt * 2);

        // Starts at the top middle, arcs counter-clockwise round the left circle, runs to the
        // bottom point, up to (7*width/10, 2*height/5) and round the right circle; arcTo joins
        // each arc to the current point with a line.
        heartPath.moveTo(width / 2, height / 5);
        // 左圆弧
        heartPath.arcTo(left, -45, -180);
        heartPath.lineTo(width / 2, bottomY);
        heartPath.lineTo(7 * width / 10, 2 * height / 5);
        // 右圆弧
        heartPath.arcTo(right, 45, -180);
        // 初始化正弦曲线
        fillY = (int) bottomY;
        wavePhase = 0;
        wavePath = new Path();
        // With width 294 the amplitude is 36, the wavelength about 282 (twice the heart's width)
        // and the shift 4 px per loop step.
        waveAmplitude = height / 8;
        waveSpeed = (int)((rightX-leftX)/60*2);
        waveLength = (int)((rightX-leftX)*2);
        // 初始化画笔
        initPaints();
    }

    /**
     * The loop begins only once a surface exists, since drawFrame needs a canvas from the holder.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startAnimation();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(5.0f);
		strokePaint.setColor(Color.WHITE);
		heartPaint = new Paint();
		heartPaint.setAntiAlias(true);
		heartPaint.setStyle(Style.FILL);
		heartPaint.setColor(Color.WHITE);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(width/7);
		textPaint.setColor(Color.WHITE);
	}

    /**
     * Only the first call starts a thread; later calls just set the flag.
     */
    private void startAnimation(){
        running = true;
        if (loopRunnable == null) {
            loopRunnable = new WaveRunnable();
            new Thread(loopRunnable).start();
        }
    }

    private void stopAnimation(){
        running = false;
    }

    /**
     * Runs on the loop thread. Paints the white heart, then the clipped wave, then the outline, so
     * the outline stays on top.
     */
    private void drawFrame(){
        if (finished){
            stopAnimation();
            handler.sendEmptyMessage(messageId);
        } else {
            try {
                canvas = holder.lockCanvas();
                if (canvas != null){
                    // 清除绘板
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // 绘制空心
                    canvas.drawPath(heartPath, heartPaint);
                    // 绘制正弦曲线
                    drawWave(canvas);
                    // 绘制边线
                    drawOutline(canvas);
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

	/**
	 * REPLACE makes the heart the whole clip, so only the part of the wave shape inside it is
	 * filled; save and restore keep the clip off the outline drawn next.
	 */
	private void drawWave(Canvas canvas) {
		// 绘制填充内容
		canvas.save();
		canvas.clipPath(heartPath, Region.Op.REPLACE);
		fillPaint.setColor(fillColor);
		canvas.drawPath(wavePath, fillPaint);
		canvas.restore();
	}

	private void drawOutline(Canvas canvas) {
		canvas.drawPath(heartPath, strokePaint);
	}
	
	/**
	 * Negative input resets progress to 0 and an unchanged value does nothing. Below maxProgress,
	 * fillY = bottomY - progress / maxProgress * (bottomY - topY): with bottomY 176.4, topY 46 and
	 * progress 50 this gives 111. At or above maxProgress, fillY reaches topY and finished is set.
	 */
	private void setProgress(float progress) {
		if (progress < 0f) {
			this.progress = 0f;
            return;
        }
		if (this.progress == progress) return;
        this.progress = progress;
		// 0~1
		if (progress < maxProgress) {
			float miniProgress = progress / maxProgress;
			float delta = bottomY - topY;
			float fixDelta = miniProgress * delta + 0f;
			fillY = (int) (bottomY - fixDelta);
            finished = false;
        } else {
			float miniProgress = maxProgress / maxProgress;
			float delta = bottomY - topY;
			float fixDelta = miniProgress * delta + 0f;
			fillY = (int) (bottomY - fixDelta);
            finished = true;
		}
	}

	/**
	 * Ignores the parent's constraints and reports the size computed in init.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

    /**
     * Static accessor so code holding only the view can reach its listener.
     */
    public static LoadingListener getLoadingListener(HeartLoadingView view) {
        return view.loadingListener;
    }

    public void setOnLoadingSucessListener(LoadingListener listener) {
		this.loadingListener = listener;
	}

    public interface LoadingListener {

        public abstract void onLoadingSuccess(HeartLoadingView view);
    }

    /**
     * Exits after the iteration in which drawFrame clears running.
     */
    final class WaveRunnable implements Runnable{

        @Override
        public final void run() {
            while (running){
                // Adding 2 per step means a climb from 0 to 100 takes 50 steps, at least 2.5
                // seconds.
                if (progress < progressLimit){
                    setProgress(progress + 2);
                }
                // 计算正弦曲线闭合部分的路径
                if (!finished && ready >= 0){
                    // With speed 4 and length 282 the phase goes 0, -4, ..., -280, then -284 % 282
                    // = -2.
                    wavePhase = (wavePhase - waveSpeed) % waveLength;
                    wavePath.reset();
                    // The closed shape rises from the bottom-left to the wave's start and follows
                    // half-wave cubic segments whose two control points share the quarter-wave x,
                    // one amplitude/2 above fillY and one below.
                    wavePath.moveTo(leftX, bottomY);
                    wavePath.lineTo(wavePhase, fillY);
                    int index = 0;
                    while (true) {
                        int waveX = wavePhase + waveLength * index / 2;
                        wavePath.cubicTo(waveX+waveLength / 4, fillY - waveAmplitude / 2,
                                waveX+waveLength / 4, waveAmplitude / 2 + fillY,
                                waveX+waveLength / 2, fillY);
                        // Stops after the first segment starting at or past the heart's width:
                        // with phase -4 and half-wave 141, segments start at -4, 137 and 278, so
                        // three are drawn.
                        if (waveX>=(rightX-leftX)){
                            break;
                        }
                        index++;
                    }
                    // Dropping to the bottom-right and closing fills the area under the wave.
                    wavePath.lineTo(rightX, bottomY);
                    wavePath.close();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Drawing follows the sleep, so each step takes at least 50 ms.
                drawFrame();
            }
        }
    }
}
