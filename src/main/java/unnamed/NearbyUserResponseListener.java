package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.activitys.NearbyUserActivity;

/**
 * Handles the nearby users response, which replaces the whole list each time.
 */
public class NearbyUserResponseListener extends ApiCallback {

    final NearbyUserActivity activity;

    public NearbyUserResponseListener(NearbyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NearbyUserActivity.setNearbyRequest(activity, null);
        NearbyUserActivity.getRefreshView(activity).setRefreshing(false);
        NearbyUserActivity.getListView(activity).setFootViewAddMore(false, true);
    }

    public void handleResponse(ApiResult result) {
        if (result != null && result.code == 200) {
            // A successful result clears the list even if its data is null.
            NearbyUserActivity.getAdapter(activity).clear();

            ItemBatch itemBatch = (ItemBatch) result.data;
            if (itemBatch != null) {
                NearbyUserActivity.getAdapter(activity).addAll(itemBatch.getItems());
            }
        }

        // Load-more is turned off after every response, since the list is not paged.
        NearbyUserActivity.getListView(activity).setFootViewAddMore(false, false);

        // The request is cleared so a later refresh can start.
        NearbyUserActivity.setNearbyRequest(activity, null);
        NearbyUserActivity.getRefreshView(activity).setRefreshing(false);
    }

}
