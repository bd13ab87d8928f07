/*
 * Plays a short particle animation on a transparent SurfaceView drawn above other content.
 * setBounds builds a list of particles, each a copy of one bitmap with its own offset, scale and
 * optional dark tint, and start sends the first frame message to a BubbleHandler on a
 * HandlerThread made in onAttachedToWindow. Each frame moves a shared origin linearly from
 * (startX, startY) toward (endX, endY) over durationMillis, drops particles that leave the area,
 * redraws the rest and reposts itself about every 16 ms. Calls must go setBounds, attach, then
 * start.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvelio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HBEffectView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Created when the view is attached; it is also the lock shared by the surface callbacks and
     * the frame code, so those callbacks need it to exist already.
     */
    private BubbleHandler handler;
    private SurfaceHolder holder;

    /**
     * Total run time of the movement; a frame later than startTime plus this value ends the
     * animation.
     */
    private final long durationMillis = 3000;
    private final int particleCount = 25;
    private List<Particle> particles = new ArrayList<>();
    private long startTime;

    private Rect bounds;
    private Matrix matrix;
    private Paint paint;
    private Bitmap bitmap;
    /**
     * Particles are removed once their right edge passes left of this point's x or their top
     * passes below its y; setBounds puts it at (0, bottom).
     */
    private Point exitPoint;
    private int startX, startY, endX, endY;
    private int deltaX, deltaY;
    private AniEndListener listener;

    public HBEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jinbi);
        bounds = new Rect(0,0,0,0);
        paint = new Paint();
        matrix = new Matrix();
    }

    public void setAniEndListener(AniEndListener listener){
        this.listener = listener;
    }

    /**
     * Derives the path and particles from the right and bottom edges only. For right 300 and
     * bottom 400, start is 500 and max_d is 300*400*3/500 = 720, so the origin runs from (576,
     * -432) to (-192, 144). Each call appends particleCount new particles without clearing the
     * list.
     */
    public void setBounds(int left, int top, int right, int bottom){
        bounds.set(left, top, right, bottom);

        float start = (float) Math.sqrt(right * right + bottom * bottom);
        float max_d = (right * bottom * 3) / start, factor = 1.0f;
        startX = (int) (bottom * 1.0f * max_d / start * factor);
        startY = (int) (right * 1.0f * max_d / start * -1 * factor);
        endX = (int) (bottom * 1.0f * max_d / (start * -3));
        endY = (int) (right * 1.0f * max_d / (start * 3));

        exitPoint = new Point();
        exitPoint.set(0, bottom);

        Random random = new Random();
        for (int i = 0; i < particleCount; i++){
            Particle particle = new Particle();
            // With 25 particles, indices 0 to 8 get y in the lowest third of max_d, 9 to 16 in the
            // middle third and 17 to 24 in the top third, each at a random point inside its band.
            float progress = i * 1.0f / particleCount;
            float y = progress < 0.333f ? 0.333f * max_d * random.nextFloat() :
                         (progress < 0.666f ? max_d * (0.333f + 0.333f * random.nextFloat()) :
                            max_d * (0.666f + 0.333f * random.nextFloat()) );
            // When nextInt(10) returns 0, about one draw in ten, factor1 falls in [0, 0.2);
            // otherwise it lies in [0.2, 0.6), and x is that fraction of the diagonal length
            // start.
            float factor1 = random.nextInt(10) <= 0 ? 0.2f * random.nextFloat() : 0.2f + 0.4f * random.nextFloat();
            float x = start * factor1;
            // Mixes x and y with the same two coefficients into the particle's fixed offset from
            // the moving origin.
            particle.offsetX = 0.52532f * x - 0.8509f * y;
            particle.offsetY = y * 0.52532f + x * 0.8509f;
            // baseScale ranges from 0.3 to about 0.62, growing the further factor1 is from 0.2.
            particle.baseScale = 0.3f + 0.2f * random.nextFloat() + 0.3f * Math.abs(0.2f - factor1);
            // Half of the smaller particles get a black tint whose alpha rises as they shrink:
            // baseScale 0.4 gives (0.7 - 0.4) * 255 = 76; SRC_ATOP keeps the bitmap's own
            // transparency while darkening its pixels.
            if (particle.baseScale < 0.6f && random.nextInt(2) == 0){
               int alpha = (int)((0.7f - particle.baseScale) * 0xff);
               particle.colorFilter = new PorterDuffColorFilter((alpha << 24) & ~0xffffff, PorterDuff.Mode.SRC_ATOP);
            }
            particle.bounds = new Rect();
            particles.add(particle);
        }
    }

    /**
     * Gives each attached view its own HandlerThread named from its hash code; all frame work runs
     * on that looper, off the UI thread.
     */
    @Override
    protected void onAttachedToWindow() {
        HandlerThread initThread = new HandlerThread("surface." + hashCode());
        initThread.start();
        handler = new BubbleHandler(initThread.getLooper());
        super.onAttachedToWindow();
    }

    /**
     * Deltas come from the endpoints set in setBounds. The start time is taken now but the first
     * frame runs 300 ms later, so with durationMillis 3000 the motion begins 10% of the way along.
     */
    public void start(){
        deltaX = endX - startX;
        deltaY = endY - startY;
        startTime = SystemClock.uptimeMillis();
        handler.sendEmptyMessageDelayed(BubbleHandler.MSG_START, 300);
    }

    /**
     * Set under the handler's lock so the flag cannot change in the middle of a frame.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (handler){
            handler.running = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Holds the same lock a frame holds, so this callback waits for any frame in progress before
     * stopping and dropping pending frames.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (handler){
            handler.running = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Quitting the looper ends the HandlerThread; any exception is ignored so the superclass call
     * still runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        } catch (Exception e) {

        }
        super.onDetachedFromWindow();
    }
    // 更新粒子位置与缩放，移出区域的粒子被移除
    private void updateParticles(int offsetX, int offsetY){
        // Walks backwards so a removal does not shift the elements still to visit. Each particle's
        // box is twice the bitmap's width and height, placed at the origin plus its fixed offset.
        for (int i = particles.size() - 1; i >= 0; i--){
            Particle particle = particles.get(i);
            particle.bounds.left = (int)(offsetX + particle.offsetX);
            particle.bounds.top = (int)(offsetY + particle.offsetY);
            particle.bounds.right = particle.bounds.left + (bitmap.getWidth() << 1);
            particle.bounds.bottom = particle.bounds.top + (bitmap.getHeight() << 1);

            if (particle.bounds.right < exitPoint.x || particle.bounds.top > exitPoint.y){
                particles.remove(i);
            } else {
                // Particles left of the area's right edge grow as they move further left: with
                // bounds.right 300, a box at left 0 gets baseScale + 300 / 750 = baseScale + 0.4.
                particle.scale = particle.bounds.left > bounds.right ? particle.baseScale :
                                        particle.baseScale + (bounds.right - particle.bounds.left) * 1.0f /(2.5f * bounds.right);
            }
        }
    }
    /**
     * Each bitmap is placed at its box's top-left and scaled about the box centre, which, the box
     * being twice the bitmap's size, is the bitmap's bottom-right corner; matrix and paint are
     * reset per particle so no tint carries over.
     */
    private void drawParticles(Canvas canvas){
        for (int i = 0; i < particles.size(); i++){
            Particle particle = particles.get(i);
            if (isOverlapping(particle.bounds)) {
                matrix.reset();
                paint.reset();
                paint.setColorFilter(particle.colorFilter);
                matrix.setTranslate(particle.bounds.left, particle.bounds.top);
                matrix.postScale(particle.scale, particle.scale, particle.bounds.centerX(), particle.bounds.centerY());
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }

    /**
     * True when the rectangles overlap with positive area, where edges that only touch do not
     * count, or when bounds1 lies fully inside the drawing area.
     */
    private boolean isOverlapping(Rect bounds1){
        return (bounds.left < bounds1.right && bounds1.left < bounds.right &&
                bounds.top < bounds1.bottom && bounds1.top < bounds.bottom) ||
                (bounds.left <= bounds1.left && bounds.top <= bounds1.top &&
                        bounds.right >= bounds1.right && bounds.bottom >= bounds1.bottom);
    }

    /**
     * Offsets, baseScale and colorFilter are fixed in setBounds; bounds and scale are rewritten
     * every frame.
     */
    static class Particle {
        public float offsetX;
        public float offsetY;
        public Rect bounds;
        public PorterDuffColorFilter colorFilter;
        public float baseScale;
        public float scale;

        private Particle() {}
    }

    public interface AniEndListener{
        void onEnd();
    }

    public class BubbleHandler extends Handler {

        /**
         * Read and written only under this handler's lock; frames draw only while it is true.
         */
        public boolean running;
        private static final int MSG_START = 1;

        public BubbleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            long cur = SystemClock.uptimeMillis();
            boolean continuing = false;
            switch (msg.what) {
                case MSG_START: {
                    synchronized (this){
                        // A stopped surface or an elapsed duration ends the run: break leaves the
                        // switch with continuing false, which leads to onEnd below.
                        if (!running || cur > startTime + durationMillis){
                            break;
                        }
                        int duration = (int) (cur - startTime);
                        // With startX 576, deltaX -768 and 1500 ms elapsed, ox is 576 + 0.5 * -768
                        // = 192.
                        int ox = (int)(startX + duration * 1.0f / durationMillis * deltaX);
                        int oy = (int)(startY + duration * 1.0f / durationMillis * deltaY);
                        HBEffectView.this.updateParticles(ox, oy);
                        Canvas canvas = null;
                        try {
                            canvas = holder.lockCanvas();
                            if (canvas != null){
                                // Clears to full transparency first so no earlier pixels remain
                                // under the particles.
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                HBEffectView.this.drawParticles(canvas);
                            }
                        } finally {
                            if (canvas != null){
                                try {
                                    holder.unlockCanvasAndPost(canvas);
                                } catch (IllegalStateException e){
                                    // A failed post returns at once, skipping both the next frame
                                    // and onEnd.
                                    return;
                                } catch (IllegalArgumentException e){
                                    return;
                                }
                            }
                        }
                        // The animation goes on only while some particle is still within the exit
                        // limits.
                        continuing = !HBEffectView.this.particles.isEmpty();
                    }
                    break;
                }
            }
            if (continuing){
                // Subtracts this frame's work time to aim at 16 ms between frame starts; a frame
                // longer than that schedules the next with no delay.
                long delay = 16 - (SystemClock.uptimeMillis() - cur);
                this.sendEmptyMessageDelayed(MSG_START, Math.max(0L, delay));
            } else {
                // Runs on the handler thread, not the UI thread.
                if (listener != null) listener.onEnd();
            }
        }
    }
}
