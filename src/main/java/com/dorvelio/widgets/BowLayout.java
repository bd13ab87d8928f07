/*
 * Draws a bow, its string and an arrow that the user aims and shoots by dragging. Touches are
 * handled only in state 0 with a PkInfo set: a downward drag bends the string and swings the bow
 * sideways, and letting go past half the pull threshold starts one shared AnimatorSet of five
 * timed animators. Those animators' listeners, defined elsewhere, drive the shot by reading and
 * writing private fields through the static accessors. At release, direction is picked from the
 * aim angle and later passed to the image-choose listener through dispatchImageChoose. Attaching
 * to a window plays an entry scale-and-fade, with state set to 1 while it runs.
 */
package com.dorvelio.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.dorvelio.R;

import unnamed.PullEvaluator;
import unnamed.PullEvaluatorCallback;
import unnamed.EntryAnimatorListener;
import unnamed.ReleaseUpdateListener;
import unnamed.ReleaseAnimatorListener;
import unnamed.FlyBackUpdateListener;
import unnamed.MoveUpUpdateListener;
import unnamed.MoveUpAnimatorListener;
import unnamed.SwingAnimatorListener;
import unnamed.SwingUpdateListener;
import unnamed.EntryUpdateListener;
import unnamed.MoveUpInterpolator;
import unnamed.PkInfo;

public class BowLayout extends View {

    /**
     * Pull divided by pullThreshold; a negative value means the finger moved upward.
     */
    private float ratio;

    // The bow drawable
    private Drawable gongDrawable;

    /**
     * Horizontal drag used for the arrow's angle; dx drives the bow, and setDx lets animators move
     * the bow apart from the arrow.
     */
    private  float swipeX;

    private  float moveX;
    private  float  moveY;

    private float dx;
    private float downX;

    private float dy;
    private float  downY;

    /**
     * Reference point whose angle around the view centre aims the bow; onDraw sets it to the top
     * centre.
     */
    private float pivotX;
    private float pivotY;

    // Rotation of the arrow while released
    private double angle;

    // The threshold of the pull distance
    private float pullThreshold = 100;

    /**
     * How far, in pixels, the string's middle is pulled below its resting line; with the default
     * threshold it ranges from 0 to 125.
     */
    private float pullDistance;

    /**
     * Moves the arrow down together with the string's dip.
     */
    private float arrowOffset;

    // The paint to draw the line
    private Paint strokePaint;

    // The path connected------>-----
    private Path path;

    // The drawable for arrow
    private Drawable arrowDrawable;

    private OnBowTouchListener bowTouchListener;

    /**
     * 0 accepts touches, 1 is set during the entry animation and 2 at release; onDraw
     * special-cases 3 and 4, which only setState can assign.
     */
    private int state;
    private final int stateIdle = 1;
    private final int stateTouched = 2;
    private final int stateReleased = 3;
    private final int stateSwinging = 4;

    private AnimatorSet animatorSet;

    /**
     * Subtracted from the arrow's top, moving it back toward the bow along the rotated axis.
     */
    private float arrowShift;

    private int screenWidth;

    private OnImageChooseListener imageChooseListener;

  /**
   * Constructors set 600, but initView overwrites it with 300 dp in pixels; animation callbacks
   * read it through getPullLimit.
   */
  private   float pullLimit;
    private float scaleProgress;
    private float fadeProgress;

    private PkInfo pkInfo;

    /**
     * 1 or -1 as chosen at release, 0 after reset.
     */
    private int direction;

    /**
     * Each constructor sets the same defaults before initView, which depends on nothing set here
     * except pullLimit, and overwrites that.
     */
    public BowLayout(Context context) {
        super(context);
		scaleProgress = 0;
		fadeProgress = 0;
		state = 0;
		direction = 0;
		pullLimit = 600;
        initView(null, 0);
    }

    public BowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
		scaleProgress = 0;
		fadeProgress = 0;
		state = 0;
		direction = 0;
		pullLimit = 600;
        initView(attrs, 0);
    }

    public BowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		scaleProgress = 0;
		fadeProgress = 0;
		state = 0;
		direction = 0;
		pullLimit = 600;
        initView(attrs, defStyle);
    }

    public void setOnImageChoose(OnImageChooseListener listener) {
        imageChooseListener = listener;
    }

    public void setOnBowTouched(OnBowTouchListener listener){
        bowTouchListener = listener;
    }

    //If user touch the event,otherwise nothing will happen
    public void setPKInfo(PkInfo pk){
        pkInfo = pk;
    }

    private void initView(AttributeSet attrs, int defStyle) {

        // Loading attributes from XML
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.BowLayout, defStyle, 0);
        a.recycle();
        //Convert DIP to FLOAT
        pullLimit = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                300, getContext().getResources().getDisplayMetrics());

        screenWidth =((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                          .getDefaultDisplay().getWidth();

        // A rounded corner of radius 10 softens the V where the two string segments meet.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setPathEffect(new CornerPathEffect(10));

        path = new Path();

        gongDrawable = getContext().getResources().getDrawable(R.drawable.pk_gong);

        arrowDrawable = getContext().getResources().getDrawable(R.drawable.pk_arrow);

        // All five animators start together; their delays and durations order them: pull and
        // release over 0–200 ms, move-up over 200–300 ms, fly-back over 200–500 ms, and swing over
        // 300–600 ms. The same set is restarted on every release.
        animatorSet = new AnimatorSet();
        // This animator has no update listener; its values reach the view through the evaluator's
        // callback.
        ValueAnimator pullAnimator = ValueAnimator.ofFloat(1f, 0f);
        PullEvaluator evaluator = new PullEvaluator(200f);
        evaluator.setCallback(new PullEvaluatorCallback(this));
        pullAnimator.setDuration(200);
        pullAnimator.setEvaluator(evaluator);

        ValueAnimator releaseAnimator = ValueAnimator.ofFloat(0f, 1f);
        releaseAnimator.setDuration(200);
        releaseAnimator.setInterpolator(new DecelerateInterpolator());
        releaseAnimator.addUpdateListener(new ReleaseUpdateListener(this));
        releaseAnimator.addListener(new ReleaseAnimatorListener(this));

        ValueAnimator flyBackAnimator = ValueAnimator.ofFloat(1f, 0f);
        flyBackAnimator.setDuration(300);
        flyBackAnimator.setStartDelay(200);
        flyBackAnimator.setInterpolator(new OvershootInterpolator());
        flyBackAnimator.addUpdateListener(new FlyBackUpdateListener(this));

        ValueAnimator moveUpAnimator = ValueAnimator.ofFloat(0, 1);
        moveUpAnimator.setInterpolator(new MoveUpInterpolator());
        moveUpAnimator.setDuration(100);
        moveUpAnimator.setStartDelay(200);
        moveUpAnimator.addUpdateListener(new MoveUpUpdateListener(this));
        moveUpAnimator.addListener(new MoveUpAnimatorListener(this));


        ValueAnimator swingAnimator = ValueAnimator.ofFloat(0f, 1f);
        swingAnimator.setDuration(300);
        swingAnimator.setStartDelay(300);
        swingAnimator.addListener(new SwingAnimatorListener(this));
        swingAnimator.addUpdateListener(new SwingUpdateListener(this));
        animatorSet.playTogether(pullAnimator,
                                 releaseAnimator,
                                 flyBackAnimator,
                                 moveUpAnimator,
                                 swingAnimator);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True keeps the gesture coming to this view; only an upward move returns false.
        boolean result = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch listener hears every ACTION_DOWN, even while the view ignores the gesture.
            if (bowTouchListener != null) {
                bowTouchListener.onBowTouch();
            }
        }

        // During the entry animation or after a release, touches are consumed but change nothing
        // until reset sets state 0 again.
        if (state == 0) {
            //Handle the touch event if it is null,doing nothing
            if (pkInfo == null) {
                return result;
            }

            //If it is not null
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();

                    // Each new press clears the previous shot's offsets, angle and alpha.
                    reset();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    dx = moveX - downX;
                    dy = moveY - downY;
                    swipeX = dx;

                    // Only half of the vertical movement bends the bow
                    float pull = dy * 0.5f;
                    // Make the bow bend
                    ratio = pull / pullThreshold;
                    // Returns before invalidate, so an upward drag leaves the last pulled shape on
                    // screen.
                    if (ratio < 0) {
                        return false;
                    }

                    float clampedRatio = Math.min(1, Math.abs(ratio));
                    float temp = (Math.abs(pull) - pullThreshold);
                    temp = Math.min(temp, 2 * pullThreshold);
                    temp = Math.max(0, temp);
                    temp = temp / pullThreshold;
                    pullDistance = (int) ((pullThreshold * clampedRatio) + ((float) (temp / 4 - Math.pow(temp / 4, 2))
                            * 2 * pullThreshold / 2));
                    arrowOffset = pullDistance;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Below the threshold pullDistance is about the pull, so a shot needs a
                    // downward drag of roughly 100 px. A cancelled gesture is judged the same way
                    // as a lift.
                    if (pullDistance > pullThreshold / 2) {
                        release();
                    } else {
                        reset();
                    }
                    break;
            }
            // Redraw the view
            invalidate();
        }
        return result;
    }

    private void release() {
        // Clamped exactly as in onDraw, so the chosen direction matches the drawn aim.
        float currentX = pivotX - dx;
        if (currentX < 0) {
            currentX = 0;
        } else if (currentX > getWidth()) {
            currentX = getWidth();
        }
        double currentAngle = calculateAngle(currentX, pivotY,
                getWidth() / 2, getHeight() / 2);

        // The aim point lies above the centre, so the angle falls between 180 and 360. No drag
        // gives 270 and direction 1; dragging right gives 180–270 and direction -1; dragging left
        // gives 270–360 and direction 1.
        if (currentAngle >= 270) {
            direction = 1;
        } else {
            direction = -1;
        }

        animatorSet.start();
        // Touches are ignored from here until reset puts the state back to 0.
        state = 2;
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // The entry animation replays on every attach.
        playEntryAnimation();
    }

    private void  playEntryAnimation(){
        // State 1 blocks touches while the view scales in from 0 with overshoot over 500 ms and
        // the fade runs from 500 to 1500 ms.
        state = 1;
        scaleProgress = 0;
        invalidate();

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this,"scaleX",0f,1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this,"scaleY",0f,1f);
        anim1.setDuration(500);
        anim2.setDuration(500);
        anim1.setInterpolator(new OvershootInterpolator());
        anim2.setInterpolator(new OvershootInterpolator());

        ValueAnimator fadeAnim = ValueAnimator.ofFloat(0f,1f);
        fadeAnim.setDuration(1000);
        fadeAnim.setStartDelay(500);
        fadeAnim.addUpdateListener(new EntryUpdateListener(this));

        set.playTogether(anim1,anim2,fadeAnim);
        set.start();
        set.addListener(new EntryAnimatorListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Because pivotY is set to 0, this check passes on every frame, so pivotX follows the
        // current width.
        if (pivotY == 0 && pivotX == 0) {
            pivotX = getWidth() / 2;
            pivotY = 0;
        }

        canvas.save();

        float angleX = pivotX - dx;
        if (angleX < 0) {
            angleX = 0;
        } else if (angleX > getWidth()) {
            angleX = getWidth();
        }

        double angle = calculateAngle(angleX, pivotY,
                getWidth() / 2, getHeight() / 2);
        // At rest the angle is 270, so adding 90 gives 360 and the bow stays upright; other drags
        // tilt it by their difference from 270.
        canvas.rotate((float) angle + 90, getWidth() / 2, getHeight() / 2);

        // Get the left, top, bottom to draw the drawable
        float c_t = getHeight() / 2 - gongDrawable.getIntrinsicHeight() / 2;
        // The bow drawable is centred in the view.
        float c_l = getWidth() / 2 - gongDrawable.getIntrinsicWidth() / 2;

        // The string ends sit 30 px above the drawable's bottom edge.
        float b = gongDrawable.getIntrinsicHeight() + c_t - 30;

        int padding = 100;
        path.reset();
        // The string runs from x=100 to the centre, dipped by pullDistance, and on to width-100.
        path.moveTo(padding, b);
        path.lineTo(getWidth() / 2, b + pullDistance);
        path.lineTo(getWidth() - padding, b);
        canvas.drawPath(path, strokePaint);

        gongDrawable.setBounds((int) (c_l), (int) (c_t),
                (int) (c_l + gongDrawable.getIntrinsicWidth()),
                (int) (c_t + gongDrawable.getIntrinsicHeight()));
        gongDrawable.draw(canvas);
        canvas.restore();

        // The arrow gets its own save and rotation from swipeX, so animators can move the bow
        // through dx without moving the arrow.
        canvas.save();
        int arrowLeft = (getWidth() - arrowDrawable.getIntrinsicWidth()) / 2;
        // The arrow's bottom rests 10 px below the string's dip, less arrowShift.
        int arrowTop = (int) (b + arrowOffset - arrowDrawable.getIntrinsicHeight() - arrowShift) + 10;
        arrowDrawable.setBounds(arrowLeft, arrowTop, arrowLeft + arrowDrawable.getIntrinsicWidth(),
                arrowTop + arrowDrawable.getIntrinsicHeight());
        angleX = pivotX - swipeX;
        if (angleX < 0) {
            angleX = 0;
        } else if (angleX > getWidth()) {
            angleX = getWidth();
        }
        double arrowAngle = calculateAngle(angleX,
                pivotY, getWidth() / 2, getHeight() / 2);
        if (state == stateReleased) {
            canvas.rotate((float) (arrowAngle + 90), getWidth() / 2, getHeight() / 2);
            canvas.save();
            // When released, the arrow also turns by this.angle about its top centre.
            canvas.rotate((float) this.angle, arrowLeft + arrowDrawable.getIntrinsicWidth() / 2, arrowTop);
            arrowDrawable.draw(canvas);
            canvas.restore();
        } else if (state == stateSwinging) {
            canvas.rotate((float) arrowAngle + 90, getWidth() / 2, getHeight() / 2);
            // The alpha fades with fadeProgress, e.g. 0.5 gives 127. It stays on the drawable
            // until reset restores 255.
            arrowDrawable.setAlpha((int) (255 * (1 - fadeProgress)));
            arrowDrawable.draw(canvas);
        } else {
            canvas.rotate((float) arrowAngle + 90, getWidth() / 2, getHeight() / 2);
            arrowDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides use the bow's intrinsic width, ignoring the parent's specs, so the view is
        // square.
        super.onMeasure(MeasureSpec.makeMeasureSpec(gongDrawable.getIntrinsicWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(gongDrawable.getIntrinsicWidth(), MeasureSpec.EXACTLY));
    }

    public static double calculateAngle(float x, float y, float px, float py) {
        // Degrees in [0, 360) from the +x axis; screen y grows downward, so angles run clockwise
        // and a point straight above the centre gives 270.
        double angle = Math.toDegrees(Math.atan2(y - py, x - px));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    public void reset() {
        // State 0 re-enables touch handling.
        state = 0;
        fadeProgress = 0;
        dx = dy = swipeX = arrowShift = pullDistance = arrowOffset = direction = 0;
        angle = 0;
        arrowDrawable.setAlpha(255);
        invalidate();
    }

    public static double setAngle(BowLayout bowLayout, double angle) {
        // The static accessors let the animation callback classes read and write private fields;
        // setters return the value they stored.
        bowLayout.angle = angle;
        return angle;
    }

    public static double getAngle(BowLayout bowLayout){
        return  bowLayout.angle;
    }

    public  static  float setDx(BowLayout bowLayout,float dx){
        bowLayout.dx = dx;
        return dx;
    }

    public static int setState(BowLayout bowLayout, int state){
        bowLayout.state = state;
        return state;
    }

    public static float setScaleProgress(BowLayout bowLayout,float scaleProgress) {
        bowLayout.scaleProgress = scaleProgress;
        return scaleProgress;
    }

    public static float setFadeProgress(BowLayout bowLayout,float fadeProgress) {
        bowLayout.fadeProgress = fadeProgress;
        return fadeProgress;
    }

    public static float getPullLimit(BowLayout bowLayout){
        return bowLayout.pullLimit;
    }

   /*
    * Static accessors for the animation callbacks
	 */

    public static void dispatchImageChoose(BowLayout bowLayout, int direction) {
        // Forwards the animators' chosen side to the registered image-choose listener.
        bowLayout.onImageChosen(direction);
    }

    public static float getSwipeX(BowLayout bowLayout){
        return  bowLayout.swipeX;
    }

    public static int getDirection(BowLayout bowLayout){
        return  bowLayout.direction;
    }

    public static float getArrowOffset(BowLayout bowLayout){
        return  bowLayout.arrowOffset;
    }

    public static float setPullDistance(BowLayout bowLayout,float pull){
        return  bowLayout.pullDistance = pull;
    }

    public static float setArrowShift(BowLayout bowLayout,float shift){
       return  bowLayout.arrowShift = shift;
    }

    /**
     * Notify the listeners when image is chosen
     * @param direction the chosen side
     */
    private void onImageChosen(int direction) {
        // Without a listener the chosen side is dropped.
        if (imageChooseListener != null) {
            imageChooseListener.onImageChoose(direction);
        }
    }

    public interface OnImageChooseListener {
        void onImageChoose(int direction);
    }

    public interface OnBowTouchListener{
        void onBowTouch();
    }
}
