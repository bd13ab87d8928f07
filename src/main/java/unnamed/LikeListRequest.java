/*
 * Requests one page of likes for a pid from show/getlike.htm, 20 per page starting after lastId.
 * The reply is parsed with ApiResponseParser under SHOW_GET_LIKE. LikeListCallback holds the
 * TaskCallback softly and hands it either the parsed ApiResult or the Volley error, tagged
 * SHOW_GET_LIKE.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * 点赞列表
 */
public class LikeListRequest extends ApiRequest {
    /**
     * Nothing outside the class can change this, so every request asks for 20 likes.
     */
    private int pageSize = 20;
    private long pid;
    private long lastId;

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }

    public LikeListRequest(TaskCallback callback, long pid, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer
                , "show/getlike.htm"
                , new LikeListCallback(callback));
        // toResult reads this action back, so it has to be set in the constructor.
        this.setAction(ApiAction.SHOW_GET_LIKE);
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


    static class LikeListCallback extends ApiCallback {
        private SoftReference<TaskCallback> feedRef;
        public LikeListCallback(TaskCallback callback) {
            super();
            this.feedRef = new SoftReference<TaskCallback>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            TaskCallback firer = feedRef.get();
            if (firer != null) {
                //协议出错
                firer.onFailure(ApiAction.SHOW_GET_LIKE, error);
                // Clearing after the first delivery means this callback reaches the TaskCallback
                // no more than once, even if called again.
                feedRef.clear();
            }

        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult)response;
            handleResponse(result);
        }

        public void handleResponse(ApiResult result) {
            TaskCallback firer = feedRef.get();
            if (firer != null) {
                firer.onSuccess(ApiAction.SHOW_GET_LIKE, result);
                feedRef.clear();
            }
        }
    }
}
