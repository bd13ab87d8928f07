/*
 * Bottom sheet, full width and 100 dp high, with confirm and cancel buttons. The confirm button is
 * placed 17 dp plus buttonGap from the left. Any click on confirm, cancel or the root view
 * dismisses the dialog, and only confirm and cancel notify the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dorvelio.R;

public class SubLiveConfirmDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Called before the dialog dismisses itself.
	 */
	public interface ConfirmDialogListener {
		void onConfirm();
		void onCancel();
	}

	private ConfirmDialogListener listener;


public SubLiveConfirmDialog(Context context, int buttonGap, ConfirmDialogListener listener) {
		super(context, R.style.Dialog);
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_sub_live_confirm, null);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = AppHelper.dpToPx(100.0F);
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_dialog_style);

		View confirmView = view.findViewById(R.id.tv_confirm);
		RelativeLayout.LayoutParams confirmParams = (RelativeLayout.LayoutParams)confirmView.getLayoutParams();
		// For example, a buttonGap of 30 px with 17 dp equal to 34 px gives a 64 px left margin.
		confirmParams.setMargins(AppHelper.dpToPx(17.0F) + buttonGap, 0, 0, 0);
		confirmView.setLayoutParams(confirmParams);

		confirmView.setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		// Root clicks match no case in onClick, so they only dismiss.
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With a null listener, every click still dismisses.
		if (listener != null) {
			switch (v.getId()) {
				case R.id.tv_confirm: {
					listener.onConfirm();
				}
				break;
			case R.id.cancel:
					listener.onCancel();
					break;
				}
		}
		dismiss();
	}

}
