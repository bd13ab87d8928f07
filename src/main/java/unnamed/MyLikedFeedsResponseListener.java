package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.activitys.MyLikedFeedsActivity;

/**
 * Handles liked feed page responses, appending pages and tracking the paging id.
 */
public class MyLikedFeedsResponseListener extends ApiCallback {

    final MyLikedFeedsActivity activity;

    public MyLikedFeedsResponseListener(MyLikedFeedsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors clear the loader, stop the spinner and leave the load-more footer in its retry
        // state.
        MyLikedFeedsActivity.setFeedsLoader(activity, null);
        MyLikedFeedsActivity.getRefreshView(activity).setRefreshing(false);
        MyLikedFeedsActivity.getListView(activity).setFootViewAddMore(false, true);
    }

    public void handleResponse(ApiResult result) {
        if (result != null && result.code == 200) {
            // A last id of 0 marks a first-page load, so old rows are cleared.
            if (MyLikedFeedsActivity.getLastId(activity) == 0) {
                MyLikedFeedsActivity.getAdapter(activity).clear();
            }

            FeedList feedList = (FeedList) result.data;
            if (feedList != null) {
                MyLikedFeedsActivity.getAdapter(activity).addAll(feedList.getFeeds());
                MyLikedFeedsActivity.setLastId(activity, feedList.getId());
                // A next id of -1 means no more pages, so load-more is turned off.
                if (MyLikedFeedsActivity.getLastId(activity) == -1) {
                    MyLikedFeedsActivity.getListView(activity).setFootViewAddMore(false, false);
                }
            }
        }

        // The loader is cleared on every outcome so a new load may start.
        MyLikedFeedsActivity.setFeedsLoader(activity, null);
        MyLikedFeedsActivity.getRefreshView(activity).setRefreshing(false);
    }

}
