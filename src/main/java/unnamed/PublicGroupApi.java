package unnamed;

import com.android.volley.VolleyError;

/**
 * Loads one page of the signed-in user's public circles (group/user_public_group.htm) and hands
 * it to the list as a page of type 1: lastId 0 is the first page, any other continues it.
 */
public class PublicGroupApi {

    private PublicGroupApi() {
    }

    /** key: the signed-in user's key; the request's base parameters carry it. */
    public static void load(final ListLoadingView<GroupPage> view, final long lastId, String key) {
        view.setLoading(true);
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onSuccess(ApiAction apiType, ApiResult result) {
                // Both flags are cleared whether or not the answer carries a page, so the spinner
                // always stops.
                view.setLoading(false);
                view.setRefreshing(false);
                if (result != null && result.code == 200 && result.data != null) {
                    GroupPage page = (GroupPage) result.data;
                    // The page is tagged type 1 before the view gets it.
                    page.type = 1;
                    // The first page is prepended to the top; later pages go at the end.
                    if (lastId == 0) {
                        view.prepend(page);
                    } else {
                        view.append(page);
                    }
                }
            }

            @Override
            public void onFailure(ApiAction apiType, VolleyError err) {
                view.setLoading(false);
                view.setRefreshing(false);
            }
        };
        // The uid is read from UserSession when the request is built.
        new PublicGroupMessageRequest(callback, lastId,
                String.valueOf(UserSession.getUser().getUid())).addToQueue();
    }
}
