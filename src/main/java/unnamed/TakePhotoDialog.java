/*
 * The constructor builds an ImageHandler with cropping on and the given size, and wires the three
 * buttons. Camera and gallery both start under request code 121. The activity must pass its
 * onActivityResult calls here, and the handler receives them together with the caller's listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.dorvelio.R;
import com.dorvelio.activitys.EditProfileActivity;

/**
 * Bottom sheet of the profile editor: take a photo or pick one for the avatar, cropped to the
 * given size. The activity forwards its results to onActivityResult.
 */
public class TakePhotoDialog extends Dialog implements View.OnClickListener {

    /**
     * Both sources share this code, so a result's request code alone does not tell which one
     * produced it.
     */
    private static final int REQUEST_IMAGE = 121;

    private final ImageHandler imageHandler;

    public TakePhotoDialog(EditProfileActivity activity, int width, int height) {
        super(activity, R.style.ShareDialogTheme);
        setContentView(R.layout.dialog_obtain_img);
        imageHandler = new ImageHandler(activity, width, height);
        imageHandler.setCropEnabled(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.share_dialog_style);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, as tall as the content.
        window.setLayout(-1, -2);
        findViewById(R.id.obtain_take).setOnClickListener(this);
        findViewById(R.id.obtain_select).setOnClickListener(this);
        findViewById(R.id.obtain_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.obtain_take) {
            imageHandler.takePhoto(REQUEST_IMAGE);
        } else if (id == R.id.obtain_select) {
            imageHandler.pickFromGallery(REQUEST_IMAGE);
        }
        // Every button, cancel included, closes the sheet after starting its action.
        dismiss();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 ImageHandler.ImageHandlerListener listener) {
        imageHandler.onActivityResult(requestCode, resultCode, data, listener);
    }
}
