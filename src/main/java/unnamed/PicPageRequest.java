/*
 * Loads one page of up to 24 pictures from "common/repic.htm", using lastid paging, and shows it
 * in an IntstImgsFragment. fetch marks the fragment as loading before queuing. The callback clears
 * that flag and the refresh indicator, then shows the data or an error. lastId 0 means the first
 * page: an error there shows a full tip, while an error on a later page shows the load-more footer
 * again.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.fragments.IntstImgsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicPageRequest extends ApiRequest {
    private long lastId;
    /**
     * Sent as the "ps" parameter.
     */
    private final int pageSize = 24;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parsePage(jsonObject);
    }

    public PicPageRequest(ApiCallback<ApiResult> listener, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "common/repic.htm", listener);
        this.lastId = lastId;
    }

    public ApiResult parsePage(JSONObject json) {

        ApiResult result = new ApiResult();
        try {
            result.code = json.getInt("status");
            result.message = json.getString("msg");

            if (result.code == 200) {

                JSONObject jsonData = json.getJSONObject("data");
                FeedPageData feedsPage = new FeedPageData();
                // getLong makes lastid required here; if it is missing, the whole page becomes a
                // jsonError result.
                feedsPage.lastId = jsonData.getLong("lastid");
                JSONArray jsonFeeds = jsonData.getJSONArray("list");
                // An empty list leaves feeds null, but the page is still returned.
                if (jsonFeeds.length() > 0) {
                    feedsPage.feeds = new ArrayList<>(jsonFeeds.length());
                    for (int i = 0; i < jsonFeeds.length(); i++) {
                        JSONObject feedJson = jsonFeeds.getJSONObject(i);
                        feedsPage.feeds.add(ObjectParser.parsePicture(feedJson));
                    }
                }
                result.data = feedsPage;
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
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
        params.put("ps", String.valueOf(pageSize));
        return params;
    }

    public static void fetch(IntstImgsFragment fragment, long lastId) {

        PicPageCallback listener = new PicPageCallback(fragment, lastId);
        PicPageRequest request = new PicPageRequest(listener, lastId);
        // Set before queuing, so the fragment counts as loading until one of the callback methods
        // clears the flag.
        fragment.loading = true;
        request.addToQueue();
    }

    public static class PicPageCallback extends ApiCallback {
        /**
         * Held weakly; if the fragment has been collected, the response is ignored.
         */
        private WeakReference<IntstImgsFragment> fragmentRef;
        private long lastId;

        public PicPageCallback(IntstImgsFragment fragment, long lastId) {
            fragmentRef = new WeakReference<>(fragment);
            this.lastId = lastId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            IntstImgsFragment fragment = fragmentRef.get();
            if (fragment != null) {

                // The loading flag and the refresh indicator are reset before anything is shown,
                // on both the error path and the response path.
                fragment.loading = false;
                fragment.setRefreshing(false);
                if (lastId == 0) {
                    fragment.showTipById(R.drawable.popover_error, R.string.network_err);
                } else {
                    fragment.showLoadMoreFooter();
                }
            }
        }

        @Override
        public void onResponse(Object response) {

            handleResponse((ApiResult) response);
        }

        public void handleResponse(ApiResult result) {

            IntstImgsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.loading = false;
                fragment.setRefreshing(false);

                if (result.code == 200) {
                    if (result.data != null) {
                        // The second argument is true only for the first page, that is, when
                        // lastId is 0.
                        fragment.showData((FeedPageData) result.data, lastId == 0);
                    } else {
                        fragment.showTipById(R.drawable.popover_error, R.string.err_intstimgs);
                    }
                } else {
                    // On the first page the server message is shown as a tip; a later page only
                    // shows the load-more footer.
                    if (lastId == 0) {
                        fragment.showTipText(R.drawable.popover_error, result.message);
                    } else {
                        fragment.showLoadMoreFooter();
                    }
                }
            }
        }
    }
}
