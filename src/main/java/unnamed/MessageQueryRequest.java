package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Queries chat messages from the chat server with only the base parameters.
 */
public class MessageQueryRequest extends GuangQuanJsonRequest {
    public MessageQueryRequest(ApiResponseListener<TypedValue2> responseListener) {
        super(SharedPrefs.ServerKeys.chatServer, "chatserver/message/query.htm", responseListener);
        // Must run before parsing, because parseResponse selects its parser by this api type.
        setApiType(ApiType.MESSAGE_QUERY);
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    @Override
    public Map<String, String> getParams() throws AuthException {
        return super.getParams();
    }

    public TypedValue2 parseResponse(JSONObject json) {
        return ApiResponseParser.parse((ApiType) getApiType(), json);
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }
}
