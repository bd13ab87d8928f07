/*
 * Sends a POST to show/delcomment.htm with the comment id as cid and the owning pid. The reply is
 * parsed through ApiResponseParser under SHOW_DELETE_COMMENT. The caller's ApiCallback receives
 * the outcome directly, and send is a shorthand that builds the request and queues it.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除评论请求
 */
public class DeleteCommentRequest extends ApiRequest {
    private long commentId;
    private long pid;

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }

    public DeleteCommentRequest(long commentId, long pid, ApiCallback<ApiResult> listener){
        super(SharedPrefs.ServerKeys.apiServer, "show/delcomment.htm", listener);
        // toResult passes getAction to the parser, so the action must be set before any reply
        // arrives.
        this.setAction(ApiAction.SHOW_DELETE_COMMENT);
        this.commentId = commentId;
        this.pid = pid;
    }

    public static void send(long commentId, long pid, ApiCallback<ApiResult> listener){
        DeleteCommentRequest request = new DeleteCommentRequest(commentId, pid, listener);
        request.addToQueue();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
        queryMap.put("cid", String.valueOf(commentId));
        queryMap.put("pid", String.valueOf(pid));
        return queryMap;
    }

    public ApiResult toResult(JSONObject json){
        return ApiResponseParser.parseResponse(this.getAction(), json);
    }

    @Override
    public boolean isPost() {
        return true;
    }

}
