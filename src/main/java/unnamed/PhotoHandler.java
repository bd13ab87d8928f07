/*
 * Turns a picture path into a path and size for the listener to use. Only the bounds are read
 * first, and a picture whose longer side is within MAX_SIDE passes through untouched. A larger one
 * is decoded, scaled down if still needed, and written as a new JPEG into dir. Every path through
 * handle ends in one listener call, either afterCrop or onError.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Readies a taken or picked picture for a chat letter: scaled so its longer side is at most
 * MAX_SIDE, saved as JPEG next to the source, then handed to the listener with its size.
 */
public class PhotoHandler {

    public interface Listener {
        /** type is the request type the picture was taken for (1 ten-second, 2 normal). */
        void afterCrop(int type, String imageUrl, int w, int h);

        void onError(String message);
    }

    static final int MAX_SIDE = 1280;

    private final File dir;
    private final Listener listener;

    public PhotoHandler(File dir, Listener listener) {
        this.dir = dir;
        this.listener = listener;
    }

    public void handle(int type, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the size without allocating pixels; an unreadable file leaves a non-positive
        // width or height, which the next check catches.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            listener.onError("cannot read " + path);
            return;
        }
        int w = bounds.outWidth;
        int h = bounds.outHeight;
        // Already small enough, so the source file itself is reported and no copy is made.
        if (Math.max(w, h) <= MAX_SIDE) {
            listener.afterCrop(type, path, w, h);
            return;
        }
        Bitmap bitmap = ImageHandler.decode(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            listener.onError("cannot decode " + path);
            return;
        }
        // If the decoded bitmap is 2000x1500, scale is 1280/2000 = 0.64 and the result is
        // 1280x960; at or below MAX_SIDE the scale is 1 or more and nothing is rescaled.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can hand back the same bitmap, which must not be recycled while
            // it is still the one in use.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File out = new File(dir, "chat_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (Exception e) {
            listener.onError(e.toString());
            return;
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (Exception ignored) {
            }
        }
        // Width and height are taken from the bitmap actually written, so afterCrop reports the
        // saved size, not the source's.
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        bitmap.recycle();
        listener.afterCrop(type, out.getAbsolutePath(), w, h);
    }
}
