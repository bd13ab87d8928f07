package unnamed;

import com.dorvelio.widgets.FeedItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Logs a finished super-praise (long press held to the end) as an analytics event.
 */
public class ReportUtils {

	public static void reportSuperPraise(FeedItemView itemView, long feedId, long praiseId) {
		// Without a view there is no Context for the event, so nothing is logged.
		if (itemView == null) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The event map takes only strings, so the ids are sent as text.
		map.put("feed_id", String.valueOf(feedId));
		map.put("praise_id", String.valueOf(praiseId));
		MobclickAgent.onEvent(itemView.getContext(), "SUPER_PRAISE", map);
	}
}
