/*
 * Shows messages in one reused, long, centered toast with a custom layout, which is built on the
 * first showMessage call.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvelio.R;

public class LiveToast {

	private Toast toast;

	private TextView messageView;

	public LiveToast() {
	}

	public void showMessage(Context context, String message) {
		// Built only once, so the first call's context inflates the view; later calls reuse it and
		// only replace the text.
		if (toast == null) {
			View v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_live_toast, null);
			messageView = (TextView) v.findViewById(R.id.msg);
			toast = new Toast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(v);
		}
		messageView.setText(message);
		toast.show();
	}

}
