/*
 * Shows a centred image dialog with two text buttons and picks its layout from the type passed to
 * showConfirm. Whether it can be cancelled comes from the constructor flags. A single click
 * listener handles both buttons and cancellation: btn_pos reports BUTTON_POSITIVE, while btn_neg
 * and any cancel report BUTTON_NEGATIVE.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;

public class ScoreDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
	private Activity activity;
	private DialogInterface.OnClickListener clickListener;
	private AlertDialog dialog;
	private TextView positiveButton, negativeButton;
	private ImageView detailImage;
	private boolean cancelable;
	private boolean canceledOnTouchOutside;
	

	public ScoreDialog(Activity activity,boolean cancelable,boolean canceledOnTouchOutside) {
		this.activity = activity;
		this.cancelable=cancelable;
		this.canceledOnTouchOutside=canceledOnTouchOutside;

	}

    /**
     *
     * @param imageRes 图片资源id
     * @param type 2:使用 layout_img_confirm_2 其他:使用 layout_img_confirm_1
     */
	public void showConfirm(int imageRes,String prompt,String buttonString,int type,
			DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout;
        if(type==2){
            layout = inflater.inflate(R.layout.layout_img_confirm_2, null);
        }else{
            layout = inflater.inflate(R.layout.layout_img_confirm_1, null);
        }
		dialog = new AlertDialog.Builder(activity, R.style.TransDialogTheme).create();
        // Shown before the window is set up and before setContentView, so the inflated layout
        // replaces the dialog's own content.
        dialog.show();
        dialog.setCancelable(this.cancelable);
        dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
		dialog.setOnCancelListener(this);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		positiveButton =  (TextView) layout.findViewById(R.id.btn_pos);
		positiveButton.setOnClickListener(this);
		negativeButton =  (TextView) layout.findViewById(R.id.btn_neg);
		negativeButton.setOnClickListener(this);
		detailImage = (ImageView)layout.findViewById(R.id.detail_img);
		// prompt becomes the positive button's label and buttonString the negative button's label.
		positiveButton.setText(prompt);
        negativeButton.setText(buttonString);
        detailImage.setImageResource(imageRes);
		window.setContentView(layout);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pos:
			// A set listener is responsible for dismissing; without one, a tap only closes the
			// dialog.
			if (this.clickListener != null) {
				this.clickListener.onClick(this.dialog,
						DialogInterface.BUTTON_POSITIVE);
			} else {
				dialog.dismiss();
			}
			break;
		case R.id.btn_neg:
			if (this.clickListener != null) {
				this.clickListener.onClick(this.dialog,
						DialogInterface.BUTTON_NEGATIVE);
			} else {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel is reported as a negative press so the caller can treat both the same way. The
		// dialog is already closing, so nothing more is needed when no listener is set.
		if (this.clickListener != null) {
			this.clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}

	}

}
