/*
 * Finishes a feed-detail request. Both outcomes dismiss the loading indicator and redraw the feed
 * view when it exists, and a failure first raises the feed's category count by one.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.fragments.FeedDetailFragment;

public class FeedDetailSuccessListener extends ApiCallback {

	
	
	final FeedDetailFragment fragment;

	public FeedDetailSuccessListener(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object value) {
		handleResponse((ApiResult) value);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		FeedItem feed = FeedDetailFragment.getFeed(fragment);
		FeedDetailFragment.getHostActivity(fragment).dismissLoading();
		if (feed != null) {
			// This is the opposite of the minus one applied in FeedDeleteClickListener before its
			// delete request.
			feed.setCategory(FeedDetailFragment.getFeed(fragment)
					.getCategory() + 1);
			if(FeedDetailFragment.getFeedItem(fragment) != null){
				FeedDetailFragment.getFeedItem(fragment).setData(
                        feed);			
				}
		}
	}

	public void handleResponse(ApiResult value) {
		// The reply itself is not read; success only redraws from the feed already held.
		FeedDetailFragment.getHostActivity(fragment).dismissLoading();

		if (FeedDetailFragment.getFeedItem(fragment) != null && FeedDetailFragment.getFeed(fragment )!= null) {
			FeedDetailFragment.getFeedItem(fragment).setData(
					FeedDetailFragment.getFeed(fragment));
		}
	}

}
