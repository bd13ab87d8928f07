package unnamed;

import com.android.volley.VolleyError;

/**
 * Loads the signed-in user's private circles: group/user_private_group_all.htm stores them in the
 * gqgroup table (ApiResponseParser), and the list then shows what the table holds. The list has
 * one page, so lastId only matters for the key of the request.
 */
public class PrivateGroupApi {

    private PrivateGroupApi() {
    }

    /** key: the signed-in user's key; the request's base parameters carry it. */
    public static void load(final ListLoadingView<GroupPage> view, long lastId, String key) {
        // Raised before queueing; both callbacks below hand the list to the local loader instead
        // of lowering it here.
        view.setLoading(true);
        new UserPrivateGroupListRequest(new ApiCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                // Also on an error answer the stored circles are shown.
                GroupLocalLoader.getInstance().load(new LocalGroupLoadCallback(view));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request still shows what gqgroup already holds, so the list is not left
                // empty offline.
                GroupLocalLoader.getInstance().load(new LocalGroupLoadCallback(view));
            }
        }).addToQueue();
    }
}
