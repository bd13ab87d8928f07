/*
 * Drives picking an image for an activity. pickFromGallery or takePhoto records the caller's
 * request code and starts the system activity. onActivityResult then resolves a file path,
 * optionally launches a crop under REQUEST_CROP, and finally decodes a downsampled bitmap for the
 * listener. State between those calls lives in the fields: the pending request code, the camera
 * output file and the crop output file. Only one pick is tracked at a time, and starting another
 * replaces the recorded code and files.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the gallery or the camera for an activity, optionally crops it to the
 * requested size, and hands the file path and a bitmap no larger than that size to the listener.
 * The activity forwards its onActivityResult here.
 */
public class ImageHandler {

    /**
     * Gets the absolute path of the chosen file and the decoded bitmap, which is null when
     * BitmapFactory cannot decode the file.
     */
    public interface ImageHandlerListener {
        void onImageReady(String path, Bitmap bitmap);
    }

    /** Request code of the crop step; the pick/take codes are the caller's. */
    public static final int REQUEST_CROP = 0x3f01;

    private final Activity activity;
    /**
     * Target size: the crop's aspect ratio and output size, and the lower bound that decode keeps
     * the sampled image above.
     */
    private final int width;
    private final int height;
    private boolean cropEnabled;
    /**
     * Stays -1 until a pick or photo starts, so earlier results match no recorded code.
     */
    private int requestCode = -1;
    /**
     * Set only by takePhoto and cleared by pickFromGallery; onActivityResult uses it to tell a
     * camera result from a gallery result.
     */
    private File cameraFile;
    /**
     * Output file of the latest crop, read when the REQUEST_CROP result comes back.
     */
    private File cropFile;

    public ImageHandler(Activity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void pickFromGallery(int requestCode) {
        this.requestCode = requestCode;
        // Cleared so a gallery result is not taken for a photo left over from an earlier
        // takePhoto.
        this.cameraFile = null;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void takePhoto(int requestCode) {
        this.requestCode = requestCode;
        // The camera writes its picture into this file through EXTRA_OUTPUT, so the result
        // intent's data is not read for photos.
        cameraFile = newFile("camera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ImageHandlerListener listener) {
        // Cancelled results, and calls with no listener, deliver nothing and change no state.
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        // Checked before the request-code match because the crop uses its own fixed code. If the
        // crop app wrote no file, nothing is delivered.
        if (requestCode == REQUEST_CROP) {
            if (cropFile != null && cropFile.exists()) {
                deliver(cropFile.getAbsolutePath(), listener);
            }
            return;
        }
        // A result for any code other than the one recorded by the last pick or photo is ignored.
        if (requestCode != this.requestCode) {
            return;
        }
        String path;
        if (cameraFile != null) {
            // A camera that returns OK without writing the file gives a null path, so nothing is
            // delivered.
            path = cameraFile.exists() ? cameraFile.getAbsolutePath() : null;
        } else {
            path = data == null ? null : toFilePath(data.getData());
        }
        if (path == null) {
            return;
        }
        // With crop on but no app that handles the crop intent, startCrop returns false and the
        // uncropped image is delivered instead.
        if (cropEnabled && startCrop(path)) {
            return;
        }
        deliver(path, listener);
    }

    /**
     * Returns true only when the crop activity was started; its result comes back later through
     * onActivityResult under REQUEST_CROP.
     */
    private boolean startCrop(String path) {
        cropFile = newFile("crop");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // The cropped image goes to cropFile rather than into the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    private void deliver(String path, ImageHandlerListener listener) {
        listener.onImageReady(path, decode(path, width, height));
    }

    /** A file path for the picked uri; content the store has no path for is copied to a file. */
    private String toFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // The media store's path is used only if that file exists; otherwise the code falls
            // through to copying the content.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and the copy route is tried next.
            Logger.debug("ImageHandler", "query " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Fallback: streams the content into a new cache file and returns that file's path. Any
        // I/O failure returns null.
        File copy = newFile("pick");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    private File newFile(String prefix) {
        // Uses the external cache, or the internal cache when no external one is available.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The millisecond timestamp keeps successive files apart; two files with the same prefix
        // made in the same millisecond would share a name.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /** Decodes with a power-of-two sample so the bitmap is not much larger than width×height. */
    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving still covers both targets, so the result never
        // falls below width×height. For a 4000×3000 file and an 800×600 target: 2000×1500 passes,
        // giving 2; 1000×750 passes, giving 4; 500×375 fails, so the sample is 4 and the bitmap is
        // about 1000×750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Fresh options so that inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
