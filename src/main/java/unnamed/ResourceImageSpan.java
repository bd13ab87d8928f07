/*
 * Inline image span that draws a drawable resource scaled to 1.25 times the given text height,
 * centered vertically on the line, with an optional background fill behind it. getDrawable loads
 * and sizes the drawable once; draw gets it through a weak-reference cache and translates the
 * canvas so the image sits midway between the line's top and bottom.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class ResourceImageSpan extends DynamicDrawableSpan {

    private WeakReference<Drawable> cachedDrawable;

    private final Context context;
    private final int resId;
    private Drawable drawable;
    private int drawableHeight;
    private int drawableWidth;
    private final int baseSize;
    private final int viewHeight;
    private int verticalOffset;

    private int backgroundColor;

    /**
     * @param context    context
     * @param resId      图片资源
     * @param viewHeight 文本高度
     * @param background 背景色
     */
    public ResourceImageSpan(Context context, int resId, int viewHeight, int background) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        this.context = context;
        this.resId = resId;
        // The image is 25% taller than the text; for example viewHeight 40 gives 50px.
        baseSize = (int) (viewHeight * 1.25f);
        drawableHeight = baseSize;
        drawableWidth = baseSize;

        this.viewHeight = viewHeight;
        backgroundColor = background;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            // Failures are swallowed, so drawable stays null and the next call tries to load it
            // again.
            try {
                drawable = context.getResources().getDrawable(resId);
                drawableHeight = baseSize;
                // Width keeps the aspect ratio: a 60x30 intrinsic image at height 50 becomes 100px
                // wide; the offset (40 - 50) / 2 = -5 places the bounds from -5 to 45.
                drawableWidth = drawableHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                verticalOffset = (viewHeight - drawableHeight) / 2;
                drawable.setBounds(0, verticalOffset, drawableWidth, verticalOffset + drawableHeight);
            } catch (Exception e) {
            }
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = loadDrawable();
        canvas.save();
        int transY = bottom - b.getBounds().bottom;
        // The constructor passes ALIGN_BASELINE, so this centering branch is the one used. For top
        // 0, bottom 60, height 50 and offset -5, transY = 30 - 25 + 5 = 10, so the image spans
        // 5..55, centered at 30.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = (bottom - top) / 2 + top - (b.getBounds().bottom - b.getBounds().top) / 2 - verticalOffset;
        }
        canvas.translate(x, transY);
        // 0 means no background; otherwise the clip covers the full line height, in translated
        // coordinates, across the image width.
        if (backgroundColor != 0) {
            canvas.save();
            canvas.clipRect(0, top - transY, b.getBounds().right - b.getBounds().left, bottom - transY);
            canvas.drawColor(backgroundColor);
            canvas.restore();
        }
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Refills the weak cache from getDrawable whenever it is empty or has been cleared.
     */
    private Drawable loadDrawable() {
        if (cachedDrawable == null || cachedDrawable.get() == null) {
            Drawable d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        }
        return cachedDrawable.get();
    }
}
