/*
 * Click handler whose only action is finishing the activity it was built with, closing that screen
 * on any click.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.ChooseLikedFeedsActivity;

public class ChooseLikedFeedsBackClickListener implements View.OnClickListener {
	final ChooseLikedFeedsActivity activity;

	public ChooseLikedFeedsBackClickListener(ChooseLikedFeedsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
