/*
 * Click handler that passes itself to a new ClearUnreadThread and starts it on every click.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.ChatHiActivity;

public class ClearUnreadClickListener implements View.OnClickListener {
	final ChatHiActivity activity;

	public ClearUnreadClickListener(ChatHiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ClearUnreadThread(this).start();
	}
}
