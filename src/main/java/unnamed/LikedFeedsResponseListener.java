/*
 * Handles pages of liked feeds for the chooser screen. The activity's feed id works as a paging
 * cursor: when it is 0 the adapter is cleared before adding, and after each page it is set to the
 * id the server returned. A null or non-200 response adds nothing, but on every reply or error the
 * loader is cleared and the refresh spinner is stopped.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.activitys.ChooseLikedFeedsActivity;

public class LikedFeedsResponseListener extends ApiCallback {
    final ChooseLikedFeedsActivity activity;

    public LikedFeedsResponseListener(ChooseLikedFeedsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleLikedFeeds((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ChooseLikedFeedsActivity.setLoader(activity, null);
        ChooseLikedFeedsActivity.getRefreshView(activity).setRefreshing(false);
        ChooseLikedFeedsActivity.getListView(activity).setFootViewAddMore(false, true);
    }

    public void handleLikedFeeds(ApiResult response) {
        if(response != null && response.code == 200) {
            if(ChooseLikedFeedsActivity.getFeedId(activity) == 0L) {
                ChooseLikedFeedsActivity.getAdapter(activity).clear();
            }
            
            FeedList feedList = (FeedList) response.data;
            if(feedList != null) {
                ChooseLikedFeedsActivity.getAdapter(activity).addAll(feedList.getFeeds());
                ChooseLikedFeedsActivity.setFeedId(activity, feedList.getId());
                // When the server returns -1 as the cursor, the load-more footer is switched off;
                // any other id leaves the footer as it was.
                if(ChooseLikedFeedsActivity.getFeedId(activity) == -1L) {
                    ChooseLikedFeedsActivity.getListView(activity).setFootViewAddMore(false, false);
                }
            }
        }

        ChooseLikedFeedsActivity.setLoader(activity, null);
        ChooseLikedFeedsActivity.getRefreshView(activity).setRefreshing(false);
    }
}
