/*
 * Bottom sheet offering take-photo, choose-from-gallery and cancel for one BaseActivity. Both
 * image paths lazily create a single shared ImageHandler sized 640 by 640 and dismiss the sheet
 * once the request starts. The host activity must forward its onActivityResult here, which hands
 * the result to ImageHandler with a PhotoPickCallback that starts the upload.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

public class PhotoSourceDialog extends Dialog implements View.OnClickListener {
    /**
     * Package-private so PhotoPickCallback can show loading on it and pass it to the upload.
     */
    BaseActivity activity;
    private ImageHandler imagePicker;

    public PhotoSourceDialog(BaseActivity activity) {
        super(activity, R.style.ShareDialogTheme);
        setContentView(R.layout.dialog_obtain_img);
        this.activity = activity;
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.share_dialog_style);
        // Full width (-1, MATCH_PARENT) and wrap-content height (-2).
        window.setLayout(-1, -2);
        this.findViewById(R.id.obtain_take).setOnClickListener(this);
        this.findViewById(R.id.obtain_select).setOnClickListener(this);
        this.findViewById(R.id.obtain_cancel).setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.obtain_take:
                takePhoto(activity);
                return;
            case R.id.obtain_select:
                pickFromGallery(activity);
                return;
            case R.id.obtain_cancel:
                if (this.isShowing()) {
                    this.dismiss();
                }
                return;
            default:
                return;
        }
    }

    public void pickFromGallery(Activity activity) {
        if (imagePicker == null) {
            imagePicker = new ImageHandler(activity, 640, 640);
        }
        // Cropping is turned on only on the gallery path; takePhoto leaves the handler's crop
        // setting as it is.
        imagePicker.setCropEnabled(true);
        imagePicker.pickFromGallery(120);
        dismiss();
    }

    public void takePhoto(Activity activity) {
        if (imagePicker == null) {
            imagePicker = new ImageHandler(activity, 640, 640);
        }
        imagePicker.takePhoto(120);
        dismiss();
    }

    /**
     * Results that arrive before either action ran are ignored, because no handler exists yet.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data, new PhotoPickCallback(this));
        }

    }


}
