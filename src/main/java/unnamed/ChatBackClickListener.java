/*
 * Click handler that finishes the activity it was built with on any click of its view.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.ChatHiActivity;

public class ChatBackClickListener implements View.OnClickListener {
	final ChatHiActivity activity;

	public ChatBackClickListener(ChatHiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
