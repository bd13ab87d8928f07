package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Draws a decoded Fresco image (a barrage's mount or avatar) and holds its reference until
 * release() closes it.
 */
public class CloseableImageDrawable extends Drawable implements Releasable {
    private CloseableReference<CloseableImage> reference;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CloseableImageDrawable(CloseableReference<CloseableImage> reference) {
        // Cloned, so this drawable holds its own reference; the caller still closes the one it
        // passed in.
        this.reference = reference == null ? null : reference.clone();
    }

    private Bitmap getBitmap() {
        // After release(), or once the reference is closed, nothing is drawn and the size is -1.
        if (reference == null || !reference.isValid()) {
            return null;
        }
        CloseableImage image = reference.get();
        // Only bitmap images draw; any other image kind gives null.
        return image instanceof CloseableBitmap ? ((CloseableBitmap) image).getUnderlyingBitmap() : null;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        Bitmap bitmap = getBitmap();
        // -1 tells Drawable users there is no intrinsic size.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Bitmaps may carry alpha, so always reported translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public synchronized void release() {
        CloseableReference.closeSafely(reference);
        reference = null;
    }
}
