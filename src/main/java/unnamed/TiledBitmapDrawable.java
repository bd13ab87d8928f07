/*
 * Draws a bitmap held through a Fresco reference, scaled to the height of the bounds and widened
 * to fill their width by stretching one pixel column. The parts to the left and right of that
 * column keep their shape. Nothing is drawn when the referenced image is missing, closed or not a
 * bitmap, and release() closes the held reference.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

public class TiledBitmapDrawable extends Drawable {

    private CloseableReference<CloseableImage> imageReference;

    /**
     * Columns 0 to 329 are drawn unstretched, and the column at 330 is the one stretched.
     */
    private final int tileWidth = 330;

    public TiledBitmapDrawable(CloseableReference<CloseableImage> imageReference) {
        this.imageReference = imageReference;
    }

    @Override
    public void draw(Canvas canvas) {
        if (imageReference.get() == null || imageReference.get().isClosed()) {
            return;
        }

        if (!(imageReference.get() instanceof CloseableBitmap)) {
            return;
        }

        Bitmap bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
        Rect bounds = getBounds();
        // scale maps the bitmap height onto the bounds height, and retain is the extra width still
        // needed, in bitmap pixels. For example, 1440x100 bounds and a 600x50 bitmap give scale 2
        // and retain 1440 / 2 - 600 = 120; narrower bounds give 0.
        float scale = (bounds.bottom - bounds.top * 1f) / (float) bitmap.getHeight();
        int retain = Math.max(0, (int) ((bounds.right - bounds.left * 1f) / scale - bitmap.getWidth()));
        // Everything below is drawn in bitmap pixels under the scale, and save/restore keeps the
        // scale and translations from reaching later drawing.
        canvas.save();
        canvas.scale(scale, scale, 0, 0);
        canvas.drawBitmap(bitmap, new Rect(0, 0, tileWidth, bitmap.getHeight()),
                new Rect(0, 0, tileWidth, bitmap.getHeight()), null);
        canvas.translate(tileWidth, 0);
        // The single column at tileWidth is stretched across retain pixels; when retain is 0 this
        // draw covers nothing.
        canvas.drawBitmap(bitmap, new Rect(tileWidth, 0, tileWidth + 1, bitmap.getHeight()),
                new Rect(0, 0, retain, bitmap.getHeight()), null);
        canvas.translate(retain, 0);
        // The rest of the bitmap follows at its natural width after the stretched strip.
        canvas.drawBitmap(bitmap, new Rect(tileWidth + 1, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, bitmap.getWidth() - tileWidth - 1, bitmap.getHeight()), null);
        canvas.restore();
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void release() {
        if (imageReference != null) {
            imageReference.close();
        }
    }
}
