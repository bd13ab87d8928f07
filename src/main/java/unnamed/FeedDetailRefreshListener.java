/*
 * On a code 200 reply with data, copies the new feed into the one already held and redraws the
 * feed view; failures are ignored.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.fragments.FeedDetailFragment;

public class FeedDetailRefreshListener extends ApiCallback {

	
	
	final FeedDetailFragment fragment;

	public FeedDetailRefreshListener(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object value) {
		handleResponse((ApiResult) value);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	public void handleResponse(ApiResult value) {
		if (value.code == 200 && value.data != null) {
			FeedItem feed = (FeedItem) value.data;
			// Copying keeps the same feed instance; with no feed held, the reply is dropped.
			if (FeedDetailFragment.getFeed(fragment) != null) {
				FeedDetailFragment.getFeed(fragment).copyFrom(feed);
				FeedDetailFragment.getFeedItem(fragment).setData(
						FeedDetailFragment.getFeed(fragment));
			}
		}
	}

}
