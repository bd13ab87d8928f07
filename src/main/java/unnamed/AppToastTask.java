/*
 * Shows a message through one toast shared by the whole application. The toast is built and styled
 * on first use, and later runs only update its text and duration. Run it on a thread with a
 * Looper, as Toast requires.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

public class AppToastTask implements Runnable {

	final GuangQuanApplication app;

	final String message;

	final int duration;

	public AppToastTask(final GuangQuanApplication app,final String message,final int duration) {
		super();
		this.app = app;
		this.message = message;
		this.duration = duration;
	}

	@Override
	public void run() {
		// On first use, creates the toast and centers it, shifted 50dp up from the middle.
		if (GuangQuanApplication.getToast(this.app) == null) {
			GuangQuanApplication.setToast(this.app, Toast.makeText(this.app.getApplicationContext(), this.message, this.duration));
			GuangQuanApplication.getToast(this.app).setGravity(Gravity.CENTER, 0, -AppHelper.dpToPx(50.0F));
			// Relies on the toast's default view being a LinearLayout whose first child is the
			// text view.
			TextView toastTextView = (TextView) ((LinearLayout) GuangQuanApplication.getToast(this.app).getView()).getChildAt(0);
			// The text box is 220dp wide, but the text is capped at 200dp and set to 14sp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppHelper.dpToPx(220.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
			toastTextView.setLayoutParams(params);
			toastTextView.setGravity(Gravity.CENTER);
			toastTextView.setTextSize(14);
			toastTextView.setTextColor(Color.WHITE);
			toastTextView.setMaxWidth(AppHelper.dpToPx(200.0F));
			GuangQuanApplication.getToast(this.app).getView().setBackgroundResource(R.drawable.bg_round_7f000000_4);
		} else {
			// A reused toast keeps its earlier styling; only the duration and text change.
			GuangQuanApplication.getToast(this.app).setDuration(this.duration);
			GuangQuanApplication.getToast(this.app).setText(this.message);
		}
		GuangQuanApplication.getToast(this.app).show();
	}

}
