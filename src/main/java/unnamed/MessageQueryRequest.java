/*
 * Posts to the chat server's message query path with only the base parameters. The request tags
 * itself with ApiAction.MESSAGE_QUERY, so the shared ApiResponseParser picks its parsing by that
 * action.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class MessageQueryRequest extends ApiRequest {
    public MessageQueryRequest(ApiCallback<ApiResult> responseListener) {
        super(SharedPrefs.ServerKeys.chatServer, "chatserver/message/query.htm", responseListener);
        // Set in the constructor so that getAction() in parseResponse already returns it when the
        // reply arrives.
        setAction(ApiAction.MESSAGE_QUERY);
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    public ApiResult parseResponse(JSONObject json) {
        return ApiResponseParser.parseResponse(getAction(), json);
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
