/*
 * An image view that, when held past the system long-press timeout, fills the shape of a praise
 * icon with a moving wave texture, and otherwise treats a short, still tap as a click. Touch
 * events set press flags and post a LongPressRunnable. That runnable sets up drawing resources and
 * starts a Scroller. computeScroll turns the scroller position into a wave offset, and onDraw
 * paints the icon's alpha mask through the shifted wave shader. Releasing after the fill completes
 * reports the feed's super praise, while a quick tap runs the feed action or the stored listener,
 * at most once per second.
 */
package com.dorvelio.widgets;

import android.view.View.OnClickListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.dorvelio.R;

import unnamed.ReportUtils;
import unnamed.ActionUtils;
import unnamed.FeedBean;

/**
 * 支持长按水波动画的点赞按钮
 */
public class SuperPraiseView extends AspectRatioImageView {
    /**
     * True from the start of the long press until release or cancel; gates both onDraw and
     * computeScroll.
     */
    private boolean     animating;
    private boolean     longPressed;
    private boolean     pressed;
    /**
     * Set once the scroller's fixed rise ends; only then does a release send the report.
     */
    private boolean     animationDone;
    private float       downX;
    private float       downY;
    private Scroller    scroller;
    private int         waveHeight;
    private int         waveOffset;
    private BitmapShader shader;
    private Matrix      matrix;
    private Paint       paint;
    /**
     * Filled before each animation, but read only on SDK levels below Lollipop.
     */
    private int[]       screenLocation = new int[2];
    /**
     * ALPHA_8 mask of the icon; drawing it with the shader paint colours only its opaque pixels
     * with the wave.
     */
    Bitmap         praiseBitmap;
    /**
     * Centres the mask in the view; for example, a 100 px wide view with a 60 px wide mask gives
     * 20.
     */
    private int[]       drawOffset     = new int[2];
    /**
     * Hash of the newest runnable; a stale runnable from an earlier press sees a mismatch and
     * returns.
     */
    private int         pressToken;
    private LongPressRunnable longPressRunnable;
    private FeedBean    feedBean;
    /**
     * Updated on every qualifying tap, even a suppressed one, so rapid tapping keeps extending the
     * block.
     */
    private long lastClickTime;
    private int clickImgStyle;
    private OnClickListener clickListener;

    public SuperPraiseView(Context context) {
        super(context);
    }

    public SuperPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFeedBean(FeedBean feedBean) {
        this.feedBean = feedBean;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                pressed = true;
                animationDone = false;
                // A fresh runnable per press lets its hashCode tell it apart from ones posted
                // earlier.
                longPressRunnable = new LongPressRunnable();
                pressToken = longPressRunnable.hashCode();
                downX = event.getX();
                downY = event.getY();
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (! longPressed && feedBean != null &&
                        Math.abs(downY - event.getY()) < slop &&
                        Math.abs(downX - event.getX()) < slop) {
                    // Taps within 1000 ms of the previous one are dropped; a tap at 5000 ms after
                    // one at 4500 ms does nothing, but moves the mark to 5000.
                    if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                        // Style 1 runs the feed's own action; any other value goes to the listener
                        // captured by setOnClickListener.
                        if (clickImgStyle == 1) {
                            ActionUtils.handleAction(getContext(), feedBean.getActionType(), feedBean.getActionId(),
                                    feedBean.getActionUrl(), feedBean.getActionParams());
                        } else {
                            if (clickListener != null) {
                                clickListener.onClick(this);
                            }
                        }
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                // 抬起后继续执行取消时的清理
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                if (! longPressed) {
                    removeCallbacks(longPressRunnable);
                } else {
                    // Releasing mid-fill skips the report.
                    if (animationDone && feedBean != null &&
                            ! TextUtils.isEmpty(feedBean.getSuperPraise().getPraiseText())) {
                        ReportUtils.reportSuperPraise(findFeedItemView(), feedBean.getFeedId(),
                                feedBean.getSuperPraise().getPraiseId());
                    }
                    longPressed = false;
                }
                // After aborting, the redraw drops the overlay because onDraw checks animating.
                if (animating) {
                    scroller.abortAnimation();
                    animating = false;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movement beyond the slop before the long press fires cancels it; after the long
                // press fires, movement is ignored.
                if (! longPressed && (Math.abs(downY - y) > slop || Math.abs(downX - x) > slop)) {
                    removeCallbacks(longPressRunnable);
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * 向上找容器
     */
    private FeedItemView findFeedItemView() {
        FeedItemView itemView = null;
        ViewParent parent = getParent();

        // Stops at the first FeedItemView ancestor; returns null if there is none.
        while (parent != null && parent instanceof View) {
            if (parent instanceof FeedItemView) {
                itemView = (FeedItemView) parent;
                break;
            }
            parent = parent.getParent();
        }

        return itemView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same offset shifts the shader on both axes, scrolling the repeating wave sideways
        // while its vertical position sets the fill level.
        if (animating && praiseBitmap != null) {
            matrix.reset();
            matrix.setTranslate(waveOffset, waveOffset);
            shader.setLocalMatrix(matrix);
            canvas.save();
            canvas.translate(drawOffset[0], drawOffset[1]);
            canvas.drawBitmap(praiseBitmap, 0, 0, paint);
            canvas.restore();
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, the offset follows its Y. Afterwards it drops by 2 each frame,
        // and invalidate keeps calling back here until release.
        if (animating && scroller != null && scroller.computeScrollOffset()) {
            waveOffset = scroller.getCurrY();
            invalidate();
        } else if (animating && scroller != null) {
            if (! animationDone) {
                animationDone = true;
            }
            waveOffset -= 2;
            invalidate();
        }
        super.computeScroll();
    }

    /**
     * 动画开始前初始化Y坐标
     */
    private void initScrollStart() {
        // Resources are created lazily on the first long press.
        if (scroller == null) {
            initDrawResources();
        }
        getLocationOnScreen(screenLocation);
        drawOffset[0] = (getWidth() - praiseBitmap.getWidth()) / 2;
        drawOffset[1] = (getHeight() - praiseBitmap.getHeight()) / 2;
        // Puts the wave's midline 2 px below the mask bottom; with a 60 px mask and a 40 px wave
        // on newer SDKs, 0 + 60 - 20 + 2 = 42.
        waveOffset = getScrollStartY() + praiseBitmap.getHeight() - waveHeight / 2 + 2;
    }

    /**
     * 初始化绘图资源
     */
    private void initDrawResources() {
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // A linear interpolator makes the fill rise at a steady rate.
        scroller = new Scroller(getContext(), new LinearInterpolator());
        BitmapDrawable waveDrawable = (BitmapDrawable) getResources().getDrawable(
                R.drawable.wave);
        waveHeight = waveDrawable.getIntrinsicHeight();
        // REPEAT gives an endless horizontal wave; CLAMP extends the texture's top and bottom edge
        // rows vertically.
        shader = new BitmapShader(waveDrawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        BitmapDrawable praiseDrawable = (BitmapDrawable) getResources().getDrawable(
                R.drawable.superlike);
        // ALPHA_8 keeps only coverage, so the colour comes entirely from the shader paint.
        praiseBitmap = Bitmap.createBitmap(praiseDrawable.getIntrinsicWidth(),
                praiseDrawable.getIntrinsicHeight(), Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(praiseBitmap);
        praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth(),
                praiseDrawable.getIntrinsicHeight());
        praiseDrawable.draw(c);
    }

    public void setClickImgStyle(int clickImgStyle) {
        this.clickImgStyle = clickImgStyle;
    }

    final class LongPressRunnable implements Runnable {
        private LongPressRunnable() {}

        @Override
        public void run() {
            // Bails out if the finger lifted, the view is detached, or a newer press superseded
            // this one.
            if (! pressed || getParent() == null || pressToken != hashCode()) {
                return;
            }
            longPressed = true;
            animationDone = false;
            // Keeps scrolling parents from stealing the gesture while the fill plays.
            getParent().requestDisallowInterceptTouchEvent(true);
            initScrollStart();
            animating = true;
            // Scrolls over -(h + 4) in 1000 ms; with h = 60 and a 40 px wave, the offset goes from
            // 42 to -22, moving the midline from 2 px below the mask to 2 px above it.
            scroller.startScroll(0, getScrollStartY() + praiseBitmap.getHeight() - waveHeight
                    / 2 + 2, 0, -praiseBitmap.getHeight() - 4, 1000);
            postInvalidate();
        }
    }

    /**
     * 5.0以下需要加上屏幕位置偏移
     */
    private int getScrollStartY() {
        // On newer releases the result is zero, so the start depends only on the mask and wave
        // heights.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? screenLocation[1] + drawOffset[1] : 0;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Not passed to super, so only this view's tap handling calls it, and only when the style
        // is not 1.
        clickListener = l;
    }

}
