package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.util.Constant;

import java.io.File;
import java.io.IOException;

/**
 * Image helpers of the publish flow: compress a picked photo for upload, read its EXIF place,
 * capture the sticker layer and lay one bitmap over another.
 */
public final class GiftImageUtils {

    private GiftImageUtils() {
    }

    /** Decodes the file at no less than the given size, sampled down by a power of two. */
    public static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the size; no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Writes an upright copy of the photo, fitted within maxWidth x maxHeight, to the upload
     * cache, and fills imgPath, width and height of the bean. imgPath stays empty on failure.
     */
    public static void compressAndSave(String srcPath, int maxWidth, int maxHeight, UploadImgBean bean) {
        Bitmap bitmap = decodeSampled(srcPath, maxWidth, maxHeight);
        // An unreadable source leaves the bean untouched.
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        int degrees = readExifRotation(srcPath);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        // For 90 or 270 degrees the sides swap, so the fit is measured on the upright size.
        int w = degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int h = degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        // Only ever shrinks: a 2000x1500 bitmap turned 90 degrees (1500x2000) into 1080x1920
        // scales by min(0.72, 0.96) = 0.72.
        float scale = Math.min(1f, Math.min(maxWidth / (float) w, maxHeight / (float) h));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        // With no turn and no scaling the decoded bitmap is saved as it is.
        Bitmap out = matrix.isIdentity() ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = new File(Constant.UPLOAD_CACHE_PATH, System.currentTimeMillis() + ".jpg");
        // The file is named after the current millisecond; the bean's size fields are set only
        // when writing succeeded.
        if (FileUtils.saveBitmap(file, out)) {
            bean.imgPath = file.getAbsolutePath();
            bean.width = out.getWidth();
            bean.height = out.getHeight();
        }
        // out is a separate bitmap only when a matrix was applied; both are recycled once saved.
        if (out != bitmap) {
            out.recycle();
        }
        bitmap.recycle();
    }

    /** Copies the photo's EXIF GPS position, if any, into latitude and longitude of the bean. */
    public static void applyExifLocation(String srcPath, UploadImgBean bean) {
        try {
            float[] latLong = new float[2];
            // getLatLong returns false when the photo has no GPS tags, and the bean keeps its
            // values.
            if (new ExifInterface(srcPath).getLatLong(latLong)) {
                bean.latitude = latLong[0];
                bean.longitude = latLong[1];
            }
        } catch (IOException e) {
            // An unreadable file is only logged; the location stays unset.
            Logger.logException(e);
        }
    }

    /**
     * Degrees to turn the pixels clockwise to upright. Flipped orientations, a missing tag and
     * read errors give 0.
     */
    private static int readExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Draws the view as it is laid out now into a new bitmap of its size. */
    public static Bitmap captureView(RelativeLayout view) {
        // A view not laid out yet has width or height 0, which createBitmap rejects, so at least
        // 1x1 is drawn.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A new bitmap of the base with the overlay drawn on it where the Gravity puts it:
     * Gravity.FILL stretches it over the whole base (the sticker layer), Gravity.BOTTOM keeps its
     * size at the bottom edge (the watermark).
     */
    public static Bitmap overlayBitmap(Bitmap base, Bitmap overlay, int gravity) {
        // The base is left unchanged; its copy is mutable so the overlay can be drawn on it.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            Rect container = new Rect(0, 0, result.getWidth(), result.getHeight());
            Rect dst = new Rect();
            // Places an overlay-sized rectangle within the base's bounds; the null source
            // rectangle below draws the whole overlay into it.
            Gravity.apply(gravity, overlay.getWidth(), overlay.getHeight(), container, dst);
            new Canvas(result).drawBitmap(overlay, null, dst, null);
        }
        return result;
    }
}
