/*
 * Requests one page of a user's feed from feed/userline.htm for toUid, paging by lastId with 18
 * items per page and a caller-chosen sort. The reply goes through ApiResponseParser under
 * FEED_USER_LINE. The soft-referenced UserLineCallback forwards the ApiResult or VolleyError to
 * the TaskCallback at most once, then clears itself.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户动态request
 */
public class UserLineRequest extends ApiRequest {
    /**
     * Final and fixed at 18, unlike the 20-item pages of the comment and like lists.
     */
    private final int pageSize = 18;
    private final long lastId;
    private final long toUid;
    private final int sort;

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }

    public UserLineRequest(TaskCallback callback, long lastId, int sort, long toUid) {
        super(SharedPrefs.ServerKeys.apiServer
                , "feed/userline.htm"
                , new UserLineCallback(callback));
        this.lastId = lastId;
        this.toUid = toUid;
        this.sort = sort;
        // This is set after the fields but still inside the constructor, before the request can be
        // queued. toResult passes getAction to the parser, so the action must be in place by then.
        this.setAction(ApiAction.FEED_USER_LINE);
    }

    public ApiResult toResult(JSONObject json) {
        return ApiResponseParser.parseResponse(getAction(), json);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
        queryMap.put("lastid", String.valueOf(lastId));
        queryMap.put("sort", String.valueOf(sort));
        queryMap.put("ps", String.valueOf(pageSize));
        queryMap.put("to_uid", String.valueOf(toUid));
        return queryMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }


    static class UserLineCallback extends ApiCallback {
        private SoftReference<TaskCallback> feedRef;

        public UserLineCallback(TaskCallback callback) {
            super();
            this.feedRef = new SoftReference<TaskCallback>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // If the TaskCallback was reclaimed, or a result was already delivered, get returns
            // null and the error is dropped.
            TaskCallback firer = feedRef.get();
            if (firer != null) {
                firer.onFailure(ApiAction.FEED_USER_LINE, error);
                feedRef.clear();
            }
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult) response;
            handleResponse(result);
        }

        public void handleResponse(ApiResult result) {
            TaskCallback firer = feedRef.get();
            if (firer != null) {
                firer.onSuccess(ApiAction.FEED_USER_LINE, result);
                feedRef.clear();
            }
        }
    }
}
