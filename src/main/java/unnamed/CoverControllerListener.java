/*
 * Fresco listener for the owner's picture on the cipher screen: the loaded and the failed outcome
 * start the same entrance, so a broken picture still lets the screen animate.
 */
package unnamed;

import android.graphics.drawable.Animatable;

import com.dorvelio.activitys.InputCipherActivity;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/** Once the owner's picture is loaded (or failed), the circle slides in. */
public class CoverControllerListener extends BaseControllerListener<ImageInfo> {

    private final InputCipherActivity activity;

    public CoverControllerListener(InputCipherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // Intermediate images do not start it; only the final one does.
        InputCipherActivity.playEntrance(activity);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        InputCipherActivity.playEntrance(activity);
    }
}
