/*
 * Loads a page of picture feeds grouped by user from a path the caller chooses on the api server.
 * Paging uses lastid, with a page size of 12. parsePage builds a UserFeedsPage in which each entry
 * holds a user and that user's pictures, and each picture is linked to the same User object. fetch
 * passes lastId both to the request and to the callback. The callback uses it as the id in onSuc
 * and onErr, so callers can match each response to the page they asked for.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicGroupPageRequest extends ApiRequest {
    private long lastId;
    /**
     * Sent as the "ps" parameter.
     */
    private final int pageSize = 12;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parsePage(jsonObject);
    }

    public PicGroupPageRequest(ApiCallback<ApiResult> listener, String path, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, path, listener);
        this.lastId = lastId;
    }


    public ApiResult parsePage(JSONObject json) {

        ApiResult result = new ApiResult();
        try {
            result.code = json.getInt("status");
            result.message = json.getString("msg");

            if (result.code == 200) {

                JSONObject jsonData = json.getJSONObject("data");
                UserFeedsPage userFeedsPage = new UserFeedsPage();
                // A missing lastid reads as -1, whereas "list" and each item's "piclist" are
                // required.
                userFeedsPage.lastId = jsonData.optLong("lastid", -1);
                JSONArray jsonUsers = jsonData.getJSONArray("list");
                // An empty list leaves userFeeds null, but the page is still returned as
                // result.data.
                if (jsonUsers.length() > 0) {
                    userFeedsPage.userFeeds = new ArrayList<>(jsonUsers.length());
                    for (int i = 0; i < jsonUsers.length(); i++) {
                        UserFeeds userFeeds = new UserFeeds();
                        JSONObject itemJson = jsonUsers.getJSONObject(i);
                        User user = ObjectParser.parseUser(itemJson);
                        userFeeds.user = user;
                        // Every item has to carry "piclist". If one lacks it, the whole page turns
                        // into a jsonError result.
                        JSONArray feedsJson = itemJson.getJSONArray("piclist");
                        if (feedsJson.length() > 0) {
                            userFeeds.feeds = new ArrayList<>(feedsJson.length());
                            for (int j = 0; j < feedsJson.length(); j++) {
                                FeedItem feed = ObjectParser.parsePicture(feedsJson.getJSONObject(j));
                                // Each picture receives the User parsed from its enclosing item,
                                // so all pictures of one entry share that object.
                                feed.setUser(user);
                                userFeeds.feeds.add(feed);
                            }
                        }
                        userFeedsPage.userFeeds.add(userFeeds);
                    }
                }
                result.data = userFeedsPage;
            }
        } catch (JSONException e) {
            // Any missing required key replaces the server status, and whatever was parsed up to
            // that point is dropped.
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

    public static void fetch(ResultCallback<Long> callback, String path, long lastId) {

        PicGroupPageCallback listener = new PicGroupPageCallback(callback, lastId);
        PicGroupPageRequest request = new PicGroupPageRequest(listener, path, lastId);
        request.addToQueue();
    }

    public static class PicGroupPageCallback extends ApiCallback {

        private WeakReference<ResultCallback<Long>> callbackRef;

        /**
         * The lastId the request was made with, used as the id in every report.
         */
        private long requestId;

        public PicGroupPageCallback(ResultCallback<Long> callback, long requestId) {
            callbackRef = new WeakReference<>(callback);
            this.requestId = requestId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                callback.onErr(requestId, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(Object response) {

            handleResponse((ApiResult) response);
        }

        public void handleResponse(ApiResult result) {

            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                if (result.code == 200)
                    callback.onSuc(requestId, result);
                else
                    callback.onErr(requestId, result.message);
            }
        }
    }
}
