package unnamed;

import com.dorvelio.fragments.NewsPKFragment;

/**
 * Receives the next PK pair after a vote: frees the vote task so the next pick can vote again and
 * shows the pair; a failed answer shows the server's text.
 */
public class PairCallback implements LoadStateCallback<ApiResult> {
    private final NewsPKFragment fragment;

    public PairCallback(NewsPKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCache(ApiResult result) {
    }

    @Override
    public void onData(ApiResult result) {
        // Cleared before showing, so even a failed answer lets the next pick vote.
        NewsPKFragment.clearPairTasks(fragment);
        showPair(fragment, result);
    }

    static void showPair(NewsPKFragment fragment, ApiResult result) {
        // Anything but a 200 RelationPair that PkData accepts falls through to the message.
        if (result != null && result.code == 200 && result.data instanceof RelationPair) {
            PkData data = PkData.fromPair((RelationPair) result.data, NewsPKFragment.getPkAid(fragment));
            if (data != null) {
                NewsPKFragment.setPkData(fragment, data);
                return;
            }
        }
        // No text is shown once the fragment has no activity, or when the message is null.
        if (result != null && result.message != null && fragment.getActivity() != null) {
            fragment.showMessage(result.message);
        }
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }
}
