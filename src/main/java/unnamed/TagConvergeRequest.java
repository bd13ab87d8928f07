/*
 * Posts a tag search query with a paging cursor and feeds the parsed FeedList into a list view.
 * fetchConverge builds a TagConvergeCallback, binds the view and then queues the request.
 * parseConverge turns the reply into an ApiResult, and handleResult applies it to the view. The
 * view must be bound before queuing, because both callback paths read viewRef without a null
 * check. Because the view is held weakly, a collected view gets no update.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.activitys.TagsImgActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class TagConvergeRequest extends ApiRequest {
    /**
     * Keeps the request's lastId so that, when the reply arrives, it can tell a first page from a
     * later one.
     */
    static class TagConvergeCallback extends ApiCallback {
        private WeakReference<ListLoadingView<FeedList>> viewRef;
        private long lastId;

        public TagConvergeCallback(long lastId) {
            this.lastId = lastId;
        }

        public void bindView(ListLoadingView<FeedList> view) {
            viewRef = new WeakReference<ListLoadingView<FeedList>>(view);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ListLoadingView<FeedList> view = viewRef.get();
            if (view != null) {
                view.setLoading(false);
                view.setRefreshing(false);
            }
        }

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult) result);
        }

        /**
         * The loading and refresh indicators are turned off before the result is examined, so they
         * stop on every outcome while the view is alive.
         */
        public void handleResult(ApiResult result) {
            ListLoadingView<FeedList> view = viewRef.get();
            if (view != null) {
                view.setLoading(false);
                view.setRefreshing(false);
                // A non-200 status casts the view to TagsImgActivity.DataCallback, so views passed
                // to fetchConverge must implement it or a ClassCastException follows.
                if (result.code == 200) {
                    FeedList data = (FeedList) result.data;
                    if (data != null) {
                        // lastId 0 marks the first page, whose items go to the front; any other
                        // cursor, such as 57, appends the page after what is already shown.
                        if (lastId == 0) {
                            view.prepend(data);
                        } else {
                            view.append(data);
                        }
                    }
                } else {
                    ((TagsImgActivity.DataCallback) view).showNetworkError();
                }
            }
        }
    }


    private final long lastId;
    private final String query;

    private TagConvergeRequest(ApiCallback<ApiResult> listener, long lastId, String query) {
        super(SharedPrefs.ServerKeys.searchServer, "/search/tagconverge.htm", listener);
        this.lastId = lastId;
        this.query = query;
    }

    public static void fetchConverge(ListLoadingView<FeedList> view, long lastId, String query) {
        TagConvergeCallback listener = new TagConvergeCallback(lastId);
        listener.bindView(view);
        new TagConvergeRequest(listener, lastId, query).addToQueue();
    }

    @Override
    public Object parseJson(JSONObject response) {
        return parseConverge(response);
    }

    public ApiResult parseConverge(JSONObject json) {
        ApiResult result = new ApiResult();
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        // Only a 200 reply is reparsed by ApiResponseParser.parseFeedList, whose result replaces
        // this one; other statuses return just the status and message.
        if (result.code == 200) {
            try {
                result = ApiResponseParser.parseFeedList(json);
            } catch (Exception e) {
                e.printStackTrace();
                result.code = ErrorCodes.jsonError.code;
                result.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("lastid", String.valueOf(lastId));
        // The page size is fixed at 20 for every request.
        params.put("ps", String.valueOf(20));
        params.put("q", query);
        return params;
    }

}
