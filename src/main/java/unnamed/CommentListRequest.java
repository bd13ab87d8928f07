/*
 * Builds a POST to show/getcomments.htm that asks for one page of comments on a pid. The page
 * starts after lastId and holds a fixed 20 comments. The shared ApiResponseParser parses the reply
 * under SHOW_GET_COMMENTS. The nested callback forwards either the result or the Volley error to a
 * TaskCallback held through a soft reference.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentListRequest extends ApiRequest {
    private int pageSize = 20;
    private long pid;
    private long lastId;

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }

    public CommentListRequest(TaskCallback callback, long pid, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "show/getcomments.htm", new CommentListCallback(callback));
        // toResult reads the action back through getAction when the reply is parsed, so it has to
        // be set here in the constructor.
        this.setAction(ApiAction.SHOW_GET_COMMENTS);
        this.pid = pid;
        this.lastId = lastId;
    }

    public ApiResult toResult(JSONObject json) {
        return ApiResponseParser.parseResponse(this.getAction(), json);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
        queryMap.put("pid", String.valueOf(pid));
        queryMap.put("lastid", String.valueOf(lastId));
        queryMap.put("ps", String.valueOf(pageSize));
        return queryMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }


    static class CommentListCallback extends ApiCallback {
        /**
         * The soft reference lets the caller's TaskCallback be reclaimed under memory pressure.
         * After a result or error is delivered, clear() makes any later call on this callback do
         * nothing.
         */
        private SoftReference<TaskCallback> feedRef;

        public CommentListCallback(TaskCallback callback) {
            super();
            this.feedRef = new SoftReference<TaskCallback>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            TaskCallback firer = feedRef.get();
            if (firer != null) {
                firer.onFailure(ApiAction.SHOW_GET_COMMENTS, error);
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
                firer.onSuccess(ApiAction.SHOW_GET_COMMENTS, result);
                feedRef.clear();
            }
        }
    }
}
