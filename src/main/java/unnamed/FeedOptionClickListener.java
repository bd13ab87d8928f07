/*
 * Handles taps on the feed detail list. Position 1 opens the comments tab, and a tapped user
 * activity opens that user's detail page.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.fragments.FeedDetailFragment;

public class FeedOptionClickListener implements AdapterView.OnItemClickListener {

	
	
	final FeedDetailFragment fragment;

	public FeedOptionClickListener(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position == 1){
			FeedDetailFragment.showCommentsTab(fragment);
		} else {
			Object obj = parent.getItemAtPosition(position);
			// Items of other types, or activities without a user, are ignored.
			if(obj instanceof UserActivity){
				UserActivity activity = (UserActivity) obj;
				if(activity.getUser() != null){
					AppHelper.openUserDetail(FeedDetailFragment.getHostActivity(fragment), activity.getUser());
				}
			}
		}
	}

}
