/*
 * Shows a confirmation sheet anchored to the bottom of the screen, with a layout chosen by the
 * style given at construction: 1 adds a looping frame animation, 2 adds a second button, and any
 * other value gives the plain one-button layout. showDialog stores the listeners, builds and shows
 * a new AlertDialog, then installs the inflated view in its window. onClick passes button taps to
 * the stored listeners, and dismissIfShowing closes the last dialog shown.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.dorvelio.R;

public class LiveConfirmDialog implements View.OnClickListener {
	private Activity activity;
	private DialogInterface.OnClickListener positiveListener,negativeListener;
	private AlertDialog dialog;
	private int style;

	public LiveConfirmDialog(Activity activity) {
		this(activity,0);
	}

	public LiveConfirmDialog(Activity activity,int style) {
		this.activity = activity;
		this.style=style;
	}

	public void showAlert(String prompt, String button,
			DialogInterface.OnClickListener clickListener) {
		// One-button form, with no second title, no negative listener and no cancel listener.
		showDialog(prompt, button,null, clickListener,null, null);
	}

	public void showDialog(String prompt, String buttonTitle1,String buttonTitle2,
			DialogInterface.OnClickListener positiveListener,DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View view;
		if (style==1){
			view=inflater.inflate(R.layout.layout_live_confirm2, null);
		}else if (style==2){
			view=inflater.inflate(R.layout.layout_live_confirm3, null);
		}else{
			view = inflater.inflate(R.layout.layout_live_confirm, null);
		}
		dialog = new AlertDialog.Builder(this.activity, R.style.TransDialogTheme).create();
		// The dialog is shown before its window is configured and before setContentView, so the
		// custom view replaces the content the dialog installs when it is first shown.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(cancelListener);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_dialog_style);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView promptText = (TextView) view.findViewById(R.id.tv_title);
		TextView button1Text = (TextView) view
				.findViewById(android.R.id.button1);
		promptText.setText(prompt);
		button1Text.setText(buttonTitle1);
		view.findViewById(android.R.id.button1).setOnClickListener(this);

		window.setContentView(view);
		if (style==1){
			View loading=view.findViewById(R.id.loading);
			// The loading view's background is cast to AnimationDrawable and started only after
			// the view has been placed in the window.
			AnimationDrawable frameAnim=(AnimationDrawable)loading.getBackground();
			if (frameAnim!=null){
				frameAnim.start();
			}
		}else if (style==2){
			TextView button2Text = (TextView) view
					.findViewById(android.R.id.button2);
			button2Text.setText(buttonTitle2);
			view.findViewById(android.R.id.button2).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.button1:
			// When a listener is set, dismissing is left to it; without one, the tap just closes
			// the dialog.
			if (this.positiveListener != null) {
				this.positiveListener.onClick(this.dialog,
						DialogInterface.BUTTON_POSITIVE);
			} else {
				dialog.dismiss();
			}
			break;
		case android.R.id.button2:
			if (this.negativeListener != null) {
				this.negativeListener.onClick(this.dialog,
						DialogInterface.BUTTON_NEGATIVE);
			} else {
				dialog.dismiss();
			}
		default:
			break;
		}
	}

	public void dismissIfShowing() {
		// Needs an earlier showDialog call, because dialog is only assigned there.
		if(this.dialog.isShowing()){
			this.dialog.dismiss();
		}
	}
}
