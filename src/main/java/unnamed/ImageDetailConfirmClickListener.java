/*
 * Dialog confirm handler on the image detail screen that asks the activity to load the image again
 * from its current image URL.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.ImageDetailActivity;

public class ImageDetailConfirmClickListener implements DialogInterface.OnClickListener {
    final ImageDetailActivity activity;

    public ImageDetailConfirmClickListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImageDetailActivity.loadImage(activity, ImageDetailActivity.getImageUrl(activity));
    }
}
