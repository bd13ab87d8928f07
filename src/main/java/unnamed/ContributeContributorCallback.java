/*
 * Ends one contributor load: it resets the loading flag and the refresh spinner first, then, while
 * the fragment is attached, shows the page or the error.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.dorvelio.fragments.LiveUserContributeFriendFragment;

/**
 * A page of the room's contributors (PersonalHaloUsersRequest): the first page replaces the list,
 * later pages are appended.
 */
public class ContributeContributorCallback extends ApiCallback<ApiResult> {
    final LiveUserContributeFriendFragment fragment;

    public ContributeContributorCallback(LiveUserContributeFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiResult result) {
        // Read before anything else; a last id of 0 means this is the first page, which replaces
        // the list instead of being appended.
        boolean firstPage = LiveUserContributeFriendFragment.getLastId(fragment) == 0;
        LiveUserContributeFriendFragment.setLoadingContributor(fragment, false);
        LiveUserContributeFriendFragment.getRefreshView(fragment).setRefreshing(false);
        // The flags are already reset, so a detached fragment or a null result still lets the next
        // load start.
        if (fragment.getActivity() == null || result == null) {
            return;
        }
        if (result.code == 200 && result.data instanceof UserEntryPage) {
            LiveUserContributeFriendFragment.showContributorsOf(fragment, (UserEntryPage) result.data, firstPage);
        } else {
            // Any code other than 200, or data that is not a UserEntryPage, shows the server's
            // message.
            fragment.showError(0L, result.message);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LiveUserContributeFriendFragment.setLoadingContributor(fragment, false);
        LiveUserContributeFriendFragment.getRefreshView(fragment).setRefreshing(false);
        fragment.showError(0L, error == null ? null : error.getMessage());
    }
}
