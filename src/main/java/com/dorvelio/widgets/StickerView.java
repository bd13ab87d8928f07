/*
 * Shows one sticker image with a corner control inside a container, and lets the user move, resize
 * and rotate it. loadSticker sets the size, starts a Fresco load and centres the image and control
 * in a square as wide as the screen, then attaches the drag and rotate touch listeners. Those
 * listeners keep their gesture state in this view's fields through the static accessors, and they
 * call updateCenter and updateLayout to recompute the image's margins, size and rotation from the
 * control's movement. loadSticker must run first, because the layout params, context and padding
 * used by the rest are only set there.
 */
package com.dorvelio.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;

import java.lang.ref.WeakReference;

import unnamed.RotationUtils;
import unnamed.ScreenUtils;
import unnamed.StickerDeleteConfirmListener;
import unnamed.StickerDragTouchListener;
import unnamed.StickerNoOpDialogListener;
import unnamed.StickerRotateTouchListener;
import unnamed.UriUtil;

/**
 * @title 贴纸视图容器。<br>
 * @describe 用来添加贴纸<br>
 */
public class StickerView extends RelativeLayout {
    //context弱引用
    private WeakReference<Context> contextRef;

    /**
     * Gesture state that the touch listeners write and read through getMode and setMode; nothing
     * in this class branches on it.
     */
    public enum Mode {DRAG, ROTATE, NONE}

    private Mode mode;
    private long stickerId;
    //控制图片width和height
    private FrameLayout.LayoutParams imageParams, controlParams;
    //保存按下下的时的x坐标和y坐标
    private float touchDownX = 0.0f, touchDownY = 0.0f;
    /**
     * Screen width in pixels, used as both the width and the height of the square the sticker is
     * centred in.
     */
    private int screenSize;
    //image原始宽高
    private float baseAngle, baseWidth, baseHeight;
    /**
     * updateLayout offsets the control from controlX and controlY, and it treats centerX and
     * centerY as the image's starting left and top margins, not as a centre point.
     */
    private float controlPadding, controlX, controlY, centerX, centerY;
    //上次旋转角度， 中心点坐标
    private float lastAngle;
    /**
     * Image centre in layout coordinates, replaced by updateCenter; updateLayout measures scale
     * and angle around it.
     */
    private PointF centerPoint = new PointF();
    //触摸间隔时间
    private long downTime, upTime;
    private String imageUrl;
    private int imageWidth, imageHeight;
    /**
     * Touch points kept for the listeners; setDownPoint and setMovePoint replace the objects
     * rather than copying into them.
     */
    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();
    //贴纸容器
    protected FrameLayout container;
    public AspectRatioImageView stickerImage;// 操作的图片
    public ImageView controlImage; //control 图标

    private Bitmap bitmap;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout with this view as parent and attaches it, so the three children
        // looked up below are found inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_control_view, this, true);
        container = (FrameLayout) view.findViewById(R.id.sticker_container);
        stickerImage = (AspectRatioImageView) view.findViewById(R.id.sticker_view);
        controlImage = (ImageView) view.findViewById(R.id.sticker_control);
    }

    /**
     * Each instance builds its own listeners during field initialisation and hands them this view
     * so they can use the static accessors.
     */
    View.OnTouchListener stickerTouchListener = new StickerDragTouchListener(this);

    View.OnTouchListener controlTouchListener = new StickerRotateTouchListener(this);

    /**
     * @param width     指定宽度，为0时使用默认值
     * @param height    指定高度，为0时使用默认值
     * @param imageUrl  贴片地址
     */
    public void loadSticker(Context context, @NonNull String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        // The context is held weakly, and every later use (screen size, dp conversion, delete
        // dialog) reads it through contextRef.get().
        contextRef = new WeakReference<Context>(context);
        screenSize = ScreenUtils.getScreenWidth(contextRef.get());
        // A zero width or height falls back to 500 px; e.g. loadSticker(ctx, url, 0, 300) gives a
        // 500×300 box and an aspect ratio of 300/500 = 0.6.
        if (width == 0)
            imageWidth = 500;
        else
            imageWidth = width;

        if (height == 0)
            imageHeight = 500;
        else
            imageHeight = height;

        float ratio = (float) imageHeight / (float) imageWidth;
        stickerImage.setAspectRatio(ratio);
        // Fresco loads the image asynchronously from the parsed URI, and animated images start
        // playing on their own.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(UriUtil.parseUri(imageUrl))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true) //自动播放gif动画
                .build();

        // CENTER_INSIDE keeps the whole image visible inside the box whatever its own proportions.
        stickerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        stickerImage.setController(controller);
        stickerImage.setOnTouchListener(stickerTouchListener);

        //设置图片中心点位置
        imageParams = (FrameLayout.LayoutParams) stickerImage.getLayoutParams();
        //始终位于屏幕中央
        imageParams.leftMargin = (screenSize - imageWidth) / 2;
        // Both margins use the screen width, so the image is centred in a square with sides as
        // wide as the screen; e.g. a 1080 px screen and a 500×300 image give margins of 290 and
        // 390.
        imageParams.topMargin = (screenSize - imageHeight) / 2;
        imageParams.width = imageWidth;
        imageParams.height = imageHeight;

        stickerImage.setLayoutParams(imageParams);

        //control中心点位置
        controlParams = (FrameLayout.LayoutParams) controlImage.getLayoutParams();
        // Places the control at the image's top-right corner, pulled 12 dp left and up; with a
        // 1080 px screen and a width of 500 the left margin is 790 px minus 12 dp.
        controlParams.leftMargin = (screenSize + imageWidth) / 2 - ScreenUtils.dp2px(contextRef.get(), 12.0F);
        controlParams.topMargin = (screenSize - imageHeight) / 2 - ScreenUtils.dp2px(contextRef.get(), 12.0F);
        controlImage.setLayoutParams(controlParams);
        controlImage.setOnTouchListener(controlTouchListener);
        // Read only through getControlPadding.
        controlPadding = ScreenUtils.dp2px(contextRef.get(), 20.0F);
        // The container becomes visible only once a sticker is loaded; release hides it again.
        container.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Euclidean distance truncated, not rounded, to hundredths: from (0,0) to (1,1) it is
     * 1.41421…, which is scaled to 141.42, cast to 141, and returned as 1.41.
     */
    private float distance(PointF pointA, PointF pointB) {
        return ((int) (100 * Math
                .sqrt((pointA.x - pointB.x) * (pointA.x - pointB.x)
                        + (pointA.y - pointB.y) * (pointA.y - pointB.y)))) / 100f;
    }

    /**
     * Derives the centre from the current margins and size using integer division, so a 301 px
     * width at margin 0 gives 150. Only centerPoint changes; the local centerX and centerY shadow
     * the fields of the same name, and those fields keep their values.
     */
    private void updateCenter() {
        int centerX = imageParams.leftMargin + imageParams.width / 2;
        int centerY = imageParams.topMargin + imageParams.height / 2;
        Log.e("StickerView", "x is: " + centerX + " y is: " + centerY);
        centerPoint = new PointF(centerX, centerY);
    }

    /**
     * Applies one step of a control drag. The control moves by half of x and y from its start
     * position, the image is scaled by how much farther the control's centre now is from
     * centerPoint, and it is rotated by the angle the control has swept around that point.
     */
    private void updateLayout(float x, float y) {
        //预期坐标
        int controlLeft = (int) (controlX + x / 2);
        int controlTop = (int) (controlY + y / 2);

        PointF point_c = centerPoint;
        // p1 is the control's centre at the start of the gesture and p2 is its proposed centre;
        // both add integer halves of the control's size.
        PointF control_p1 = new PointF(controlX + controlParams.width / 2, controlY + controlParams.height / 2);
        PointF control_p2 = new PointF(controlParams.width / 2 + controlLeft, controlParams.height / 2 + controlTop);

        //点与点之间的距离
        float dist_p1p2 = distance(point_c, control_p1);
        float dist_p2p2 = distance(point_c, control_p2);
        // Ratio of the new distance from the centre to the old one; e.g. 100 growing to 150 gives
        // a scale of 1.5.
        float scale = dist_p2p2 / dist_p1p2;
        //根据比例适当增加拉伸大小，避免盯住中心点产生很小的形变
        float width = baseWidth * scale;
        float height = baseHeight * scale;

        //控制宽和高
        imageParams.leftMargin = (int) (centerX - (width - baseWidth) / 2);
        imageParams.topMargin = (int) (centerY - (height - baseHeight) / 2);
        imageParams.width = (int) (width);
        imageParams.height = (int) (height);

        stickerImage.setLayoutParams(imageParams);

        //两个向量夹角的余弦值
        double cosine = ((control_p1.x - point_c.x) * (control_p2.x - point_c.x)
                + (control_p1.y - point_c.y) * (control_p2.y - point_c.y)) / (dist_p1p2 * dist_p2p2);
        double radian = Math.acos(cosine);
        double angle = radian * 180 / Math.PI;
        // acos returns NaN when the cosine falls outside −1..1, which the truncated distances can
        // cause near 0° or 180°, or when a length is 0 and the division is 0/0; the previous angle
        // then decides between 0 and 180.
        if (Double.isNaN(angle)) { //小于90度角或者大于270度角，取值为0
            if (lastAngle < 90 || lastAngle > 270) {
                angle = 0;
            } else { //其他角度为180
                angle = 180;
            }
        } else {
            // Cross-product sign test: when it is negative, the acos result is mirrored to 360 −
            // angle, giving a sweep of 0 to 360. With the centre at (0,0) and p1 at (10,0), a p2
            // of (0,10) stays at 90 while a p2 of (0,−10) becomes 270.
            if ((control_p1.x - point_c.x) * (control_p2.y - point_c.y) < (control_p1.y - point_c.y) * (control_p2.x - point_c.x)) {
                angle = 360 - angle;
            }
        }

        // lastAngle keeps the raw sweep, before baseAngle is added, for the NaN fallback on the
        // next call.
        lastAngle = (float) angle;
        // The sweep is added to the angle held at the start of the gesture; e.g. 270 + 120 = 390,
        // which % 360 turns into 30.
        float rotation = (float) (angle + baseAngle) % 360;
        Log.e("StickerView", "angle is: " + rotation);
        RotationUtils.rotate(stickerImage, rotation); //图片旋转角度

        Log.d("StickerView", "controlLeft is: " + controlLeft + " controlTop is: " + controlTop);
        //控制按钮位置
        controlParams.leftMargin = controlLeft;
        controlParams.topMargin = controlTop;
        controlImage.setLayoutParams(controlParams);
    }


    private void showDeleteDialog() {
        // Uses the context stored by loadSticker; cancel and confirm are handled by the two
        // listener classes, which receive this view.
        new AlertDialog.Builder(contextRef.get())
                .setMessage(R.string.whether_del_sticker)
                .setNegativeButton(R.string.cancel, new StickerNoOpDialogListener(this))
                .setPositiveButton(R.string.confirm, new StickerDeleteConfirmListener(this))
                .create().show();
    }

    /**
     * 隐藏边框和控制按钮
     */
    public void hideControls() {
        // The border is the image's background drawable, so hiding it replaces that background
        // with transparent.
        stickerImage.setBackgroundColor(Color.TRANSPARENT);
        controlImage.setVisibility(GONE);
    }

    /**
     * 显示边框和控制按钮
     */
    public void showControls() {
        stickerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.sticker_solid_shape));
        controlImage.setVisibility(VISIBLE);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Hides the sticker and recycles a bitmap that is present and not yet recycled; any
        // exception is printed and swallowed, so release does not throw it.
        try {
            container.setVisibility(GONE);
            if (null != bitmap && !bitmap.isRecycled())
                bitmap.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AspectRatioImageView getStickerView() {
        return stickerImage;
    }

    public void setStickerView(AspectRatioImageView stickerImage) {
        // Only the field is replaced; the inflated child and its touch listener stay as they were.
        this.stickerImage = stickerImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getStickerId() {
        return stickerId;
    }

    public void setStickerId(long stickerId) {
        this.stickerId = stickerId;
    }

    // Static accessors for the touch listeners in unnamed (StickerDragTouchListener,
    // StickerRotateTouchListener).

    public static Mode getMode(StickerView view) {
        return view.mode;
    }

    public static void setMode(StickerView view, Mode mode) {
        view.mode = mode;
    }

    public static float getBaseAngle(StickerView view) {
        return view.baseAngle;
    }

    public static void setBaseAngle(StickerView view, float angle) {
        view.baseAngle = angle;
    }

    public static void setBaseWidth(StickerView view, float width) {
        view.baseWidth = width;
    }

    public static void setBaseHeight(StickerView view, float height) {
        view.baseHeight = height;
    }

    public static float getCenterX(StickerView view) {
        return view.centerX;
    }

    public static void setCenterX(StickerView view, float x) {
        view.centerX = x;
    }

    public static float getCenterY(StickerView view) {
        return view.centerY;
    }

    public static void setCenterY(StickerView view, float y) {
        view.centerY = y;
    }

    public static float getControlX(StickerView view) {
        return view.controlX;
    }

    public static void setControlX(StickerView view, float x) {
        view.controlX = x;
    }

    public static float getControlY(StickerView view) {
        return view.controlY;
    }

    public static void setControlY(StickerView view, float y) {
        view.controlY = y;
    }

    public static float getControlPadding(StickerView view) {
        return view.controlPadding;
    }

    /**
     * Returns the live PointF, so changing its coordinates changes the centre that updateLayout
     * uses until updateCenter replaces it.
     */
    public static PointF getCenterPoint(StickerView view) {
        return view.centerPoint;
    }

    public static PointF getDownPoint(StickerView view) {
        return view.downPoint;
    }

    public static void setDownPoint(StickerView view, PointF point) {
        view.downPoint = point;
    }

    public static PointF getMovePoint(StickerView view) {
        return view.movePoint;
    }

    public static void setMovePoint(StickerView view, PointF point) {
        view.movePoint = point;
    }

    public static long getDownTime(StickerView view) {
        return view.downTime;
    }

    public static void setDownTime(StickerView view, long time) {
        view.downTime = time;
    }

    public static long getUpTime(StickerView view) {
        return view.upTime;
    }

    public static void setUpTime(StickerView view, long time) {
        view.upTime = time;
    }

    public static FrameLayout.LayoutParams getImageParams(StickerView view) {
        return view.imageParams;
    }

    public static FrameLayout.LayoutParams getControlParams(StickerView view) {
        return view.controlParams;
    }

    public static float getDistance(StickerView view, PointF a, PointF b) {
        return view.distance(a, b);
    }

    public static void updateCenter(StickerView view) {
        view.updateCenter();
    }

    /**
     * updateLayout reads baseWidth, baseHeight, baseAngle, centerX, centerY, controlX and
     * controlY, which are assigned only through the static setters above, so those must be set
     * before it is called.
     */
    public static void updateLayout(StickerView view, float x, float y) {
        view.updateLayout(x, y);
    }

    public static void showDeleteDialog(StickerView view) {
        view.showDeleteDialog();
    }
}
