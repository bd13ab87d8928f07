/*
 * Receives the picked or captured image from ImageHandler. It shows the activity's loading state
 * and hands the file at the given path to AvatarUploadRequest.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

class PhotoPickCallback implements ImageHandler.ImageHandlerListener {
    final PhotoSourceDialog dialog;
    PhotoPickCallback(PhotoSourceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onImageReady(String path, Bitmap bitmap) {
        dialog.activity.showLoading();
        AvatarUploadRequest.execute(dialog.activity, new File(path));
    }
}
