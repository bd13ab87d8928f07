/*
 * Main-thread step that shows the bitmap copied by ImageDetailSubscriber in the photo view,
 * wrapped in a BitmapDrawable built without resources.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorvelio.activitys.ImageDetailActivity;

class ImageDetailSetTask implements Runnable {
    final ImageDetailSubscriber owner;
    final Bitmap bitmap;

    ImageDetailSetTask(ImageDetailSubscriber owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ImageDetailActivity.getPhotoView(owner.activity).setImageDrawable(new BitmapDrawable(bitmap));
    }
}
