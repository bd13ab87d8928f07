/*
 * Hides the contributor and friend fragment when its layout reports a slide to the right; it only
 * forwards the event.
 */
package unnamed;

import com.dorvelio.fragments.LiveUserContributeFriendFragment;
import com.dorvelio.widgets.LiveUserContributeLayout;

public class ContributeLayoutListener implements LiveUserContributeLayout.OnRightSlideListener {

	
	
	final LiveUserContributeFriendFragment fragment;

	public ContributeLayoutListener(LiveUserContributeFriendFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onRightSlide() {
		fragment.hide();
	}

}
