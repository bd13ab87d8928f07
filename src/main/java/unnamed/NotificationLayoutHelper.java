package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

/**
 * Looks up the views of a notification layout.
 */
public class NotificationLayoutHelper {
	/**
	 * Hook for additional view setup of the notification layout; empty by default.
	 */
	public void onInflated(LinearLayout notification){
	}

	/**
	 * Returns the content container of the notification. Can be null.
	 */
	public ViewGroup getContentContainer(LinearLayout notification){
		// The hide check uses this result without a null test, so the layout must contain this id.
		return (ViewGroup) notification.findViewById(R.id.linearLayout);
	}

	/**
	 * Returns the icon view. Can be null.
	 */
	public SimpleDraweeView getIconView(LinearLayout notification){
		// Throws ClassCastException if the view with this id is not a SimpleDraweeView.
		return (SimpleDraweeView) notification.findViewById(R.id.notification_icon);
	}

	/**
	 * Returns the dismiss view. Can be null.
	 */
	public View getDismissView(LinearLayout notification){
		return notification.findViewById(R.id.notification_dismiss);
	}

	/**
	 * Hides the given notification view.
	 */
	public void hide(View notification) {
		// GONE rather than INVISIBLE, so the view also gives up its layout space.
		notification.setVisibility(View.GONE);
	}
}
