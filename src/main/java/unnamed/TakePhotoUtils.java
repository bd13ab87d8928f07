package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dorvelio.chat.messageui.ChatActivity;

import java.io.File;

/**
 * The chat screen's picture buttons: camera or gallery; the type (1 ten-second, 2 normal) is the
 * request code, and the result goes through PhotoHandler to ChatActivity.afterCrop.
 */
public class TakePhotoUtils {

    private final ChatActivity activity;
    private final ImageHandler imageHandler;
    private int type;

    public TakePhotoUtils(ChatActivity activity) {
        this.activity = activity;
        int side = ScreenUtils.getScreenWidth(activity);
        // A square target the screen width on each side: 1080 wide gives 1080 × 1080.
        this.imageHandler = new ImageHandler(activity, side, side);
    }

    public void takePhoto(int type) {
        this.type = type;
        imageHandler.takePhoto(type);
    }

    public void choosePhoto(int type) {
        this.type = type;
        imageHandler.pickFromGallery(type);
    }

    /** Ten-second pictures are taken with the camera only. */
    public void takeTenPic(int type) {
        takePhoto(type);
    }

    public void handleResult(int requestCode, int resultCode, Intent data, final ChatActivity listener) {
        // The type is captured now, so a later takePhoto cannot change how this result is handled.
        final int requested = type;
        imageHandler.onActivityResult(requestCode, resultCode, data, new ImageHandler.ImageHandlerListener() {
            @Override
            public void onImageReady(String path, Bitmap bitmap) {
                if (bitmap != null) {
                    // Only the path goes on; the bitmap is recycled here.
                    bitmap.recycle();
                }
                // The external cache is preferred; getExternalCacheDir gives null when it is
                // unavailable.
                File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                new PhotoHandler(dir, listener).handle(requested, path);
            }
        });
    }
}
