/*
 * Each request gets a new callback that holds the activity weakly, along with its tag and page
 * index. A reply, success or error, removes the callback from pending. The reply reaches the
 * activity only while the activity exists and is not finishing.
 */
package unnamed;

import com.dorvelio.activitys.GuestActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns a hot-users page reply into what GuestActivity expects: tag 0 gets RecommendUsers, tag 1
 * a GuestFeedResult.
 */
class GuestPageCallback implements ResultCallback<Long> {

	/** PicGroupPageRequest holds its callback weakly: each stays here until its reply comes. */
	private static final Set<GuestPageCallback> pending = Collections.synchronizedSet(new HashSet<GuestPageCallback>());

	private final WeakReference<GuestActivity> activityRef;
	private final int tag;
	private final int pageIndex;

	GuestPageCallback(GuestActivity activity, int tag, int pageIndex) {
		this.activityRef = new WeakReference<GuestActivity>(activity);
		this.tag = tag;
		this.pageIndex = pageIndex;
		// Registered at construction. Equality is by identity, so each callback is its own entry.
		pending.add(this);
	}

	@Override
	public void onSuc(Long request, ApiResult data) {
		pending.remove(this);
		GuestActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Both tags read the same hot-users page. Code and message are copied, and data becomes
		// RecommendUsers for tag 0 and a GuestFeedResult for any other tag.
		UserFeedsPage page = (UserFeedsPage) data.data;
		ApiResult value = new ApiResult();
		value.code = data.code;
		value.message = data.message;
		value.data = tag == 0 ? RecommendUserApi.toUsers(page) : GuestFeedApi.toFeed(page, pageIndex);
		activity.onSuc(tag, value);
	}

	@Override
	public void onErr(Long request, String errorText) {
		pending.remove(this);
		GuestActivity activity = activityRef.get();
		if (activity != null && !activity.isFinishing()) {
			activity.onErr(tag, errorText);
		}
	}
}
