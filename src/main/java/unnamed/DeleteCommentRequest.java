package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * 删除评论请求
 */
public class DeleteCommentRequest extends GuangQuanJsonRequest {
    private long commentId;
    private long pid;

    @Override
    public Object parseJson(JSONObject json) {
        TypedValue2 result = toResult(json);
        return result;
    }

    /**
     * The api type set here selects how ApiResponseParser decodes the reply.
     */
    public DeleteCommentRequest(long commentId, long pid, ApiResponseListener<TypedValue2> listener){
        super(SharedPrefs.serverKeys.apiServer, "show/delcomment.htm", listener);
        this.setApiType(ApiType.SHOW_DELETE_COMMENT);
        this.commentId = commentId;
        this.pid = pid;
    }

    public static void send(long commentId, long pid, ApiResponseListener<TypedValue2> listener){
        DeleteCommentRequest request = new DeleteCommentRequest(commentId, pid, listener);
        request.addToQueue();
    }

    @Override
    public Map<String, String> getParams() throws AuthException {
        Map<String, String> queryMap = super.getParams();
        // The server names the comment id "cid"; pid is sent alongside it.
        queryMap.put("cid", String.valueOf(commentId));
        queryMap.put("pid", String.valueOf(pid));
        return queryMap;
    }

    public TypedValue2 toResult(JSONObject json){
        return ApiResponseParser.parse((ApiType) this.getApiType(), json);
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }

}
