package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvelio.activitys.H5Activity;
import com.dorvelio.activitys.TopicActivity;

/**
 * Opens the screen an action names, as the banners do: a URL opens in H5Activity, type 6 opens
 * the topic actionId; other types open nothing.
 */
public class ActionUtils {

	public static void handleAction(Context context, int actionType, long actionId, String actionUrl,
			String actionParams) {
		Intent intent = null;
		// A URL takes precedence over the type, and actionId is then ignored.
		if (!TextUtils.isEmpty(actionUrl)) {
			intent = new Intent(context, H5Activity.class);
			intent.putExtra("extra_url", actionUrl);
			intent.putExtra("extra_title", actionParams);
		} else if (actionType == 6) {
			intent = new Intent(context, TopicActivity.class);
			// Sent as a long extra, so the topic screen must read it as a long.
			intent.putExtra("topicid", actionId);
		}
		if (intent != null) {
			// Without an activity there is no task to join, so starting requires NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
