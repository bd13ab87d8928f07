/*
 * Ends one load of the follow tab: it resets the follow loading flag and the shared refresh
 * spinner, then, while the fragment is attached, shows the page's users or the error.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.dorvelio.fragments.LiveUserContributeFriendFragment;

/**
 * The people in the room the user follows (ListFocusRequest), shown in the follow tab.
 */
public class ContributeFollowCallback extends ApiCallback<ApiResult> {
    final LiveUserContributeFriendFragment fragment;

    public ContributeFollowCallback(LiveUserContributeFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiResult result) {
        LiveUserContributeFriendFragment.setLoadingFollow(fragment, false);
        LiveUserContributeFriendFragment.getRefreshView(fragment).setRefreshing(false);
        if (fragment.getActivity() == null || result == null) {
            return;
        }
        // Only a 200 reply whose data is a UserPage is shown; just its users list is passed on.
        if (result.code == 200 && result.data instanceof UserPage) {
            LiveUserContributeFriendFragment.showFollowersOf(fragment, ((UserPage) result.data).users);
        } else {
            fragment.showError(0L, result.message);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LiveUserContributeFriendFragment.setLoadingFollow(fragment, false);
        LiveUserContributeFriendFragment.getRefreshView(fragment).setRefreshing(false);
        // A null error passes a null message on.
        fragment.showError(0L, error == null ? null : error.getMessage());
    }
}
