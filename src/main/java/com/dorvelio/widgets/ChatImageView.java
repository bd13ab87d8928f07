/*
 * Draws a chat image clipped to the shape of a chat bubble, and can force a fixed aspect ratio.
 * The XML attributes choose the ratio, which side is the base for measuring, and which of two
 * bubble drawables to use. In onDraw the bubble is painted as a background, and the image and a
 * second copy of the bubble are then combined in offscreen layers so that the image shows only
 * where the bubble is opaque.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

public class ChatImageView extends SimpleDraweeView {
    private final Paint maskPaint = new Paint();
    private final Paint paint = new Paint();
    private final Rect clipBounds = new Rect();
    private final RectF layerBounds = new RectF();
    private float aspectRatio;
    private boolean aspectRatioEnabled;
    private int dominantMeasurement;
    private Drawable bubbleDrawable;

    public ChatImageView(Context context) {
        this(context, null);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取自定义属性
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        //宽高比相关
        aspectRatio = styledAttributes.getFloat(0, 1.0f);
        // The attributes are read by index, so indices 0 to 3 must match the attribute order of
        // the ChatImageView styleable.
        aspectRatioEnabled = styledAttributes.getBoolean(1, false);
        //设定基准边
        dominantMeasurement = styledAttributes.getInt(2, 0);
        //设定图片对话气泡框方向
        int bubbleOrientation = styledAttributes.getInt(3, 0);
        styledAttributes.recycle();
        //根据方向确定使用什么Drawable(文字气泡)
        if (bubbleOrientation == 0) {
            // Orientation 0 uses the other-party bubble, and any other value uses the own-message
            // bubble.
            bubbleDrawable = context.getResources().getDrawable(R.drawable.chat_others_bubble);
        } else {
            bubbleDrawable = context.getResources().getDrawable(R.drawable.chat_me_bubble);
        }
        paint.setAntiAlias(true);
        // DST_IN keeps what is already in the layer only where the pixels drawn with this paint
        // are opaque, which is what turns the bubble into a mask.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatioEnabled) {
            int width;
            int height;
            // Case 0 keeps the measured width and derives the height as width times ratio (300 px
            // at a ratio of 1.5 gives 450 px), while case 1 keeps the height and derives the width
            // in the same way.
            switch (dominantMeasurement) {
                case 0:
                    width = getMeasuredWidth();
                    height = (int) (width * aspectRatio);
                    break;
                case 1:
                    height = getMeasuredHeight();
                    width = (int) (height * aspectRatio);
                    break;
                default:
                    // Only an XML value other than 0 or 1 can reach this point, because
                    // setDominantMeasurement rejects such values.
                    throw new IllegalStateException(
                            "Unknown measurement with ID " + dominantMeasurement);
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (aspectRatioEnabled){
            requestLayout();
        }
    }

    public void setAspectRatioEnabled(boolean enabled){
        aspectRatioEnabled = enabled;
        requestLayout();
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        if (dominantMeasurement != 1 && dominantMeasurement != 0) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bubbleDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        bubbleDrawable.draw(canvas);
        canvas.getClipBounds(clipBounds);
        layerBounds.set(clipBounds);
        // This layer collects the image that super.onDraw draws, kept apart from the bubble
        // background already painted.
        int layerId = canvas.saveLayer(layerBounds, new Paint(), Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // The second layer holds the bubble drawn with the DST_IN paint, so that restoring it cuts
        // the image layer down to the bubble shape.
        canvas.saveLayer(layerBounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        bubbleDrawable.draw(canvas);
        // Restoring to the first layer's id pops both layers: first the mask is applied, then the
        // masked image is composited over the background.
        canvas.restoreToCount(layerId);
    }
}
