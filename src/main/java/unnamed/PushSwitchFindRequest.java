package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the current push notification switches from the chat server.
 */
public class PushSwitchFindRequest extends GuangQuanJsonRequest {
    public PushSwitchFindRequest(ApiResponseListener<TypedValue2> listener){
        super(SharedPrefs.serverKeys.chatServer, "chatserver/pushswitch/find.htm", listener);
        setApiType(ApiType.PUSH_SWITCH_FIND);
    }

    public TypedValue2 parseSwitchResult(JSONObject response){
        // The cast assumes the type set in the constructor is an ApiType.
        return ApiResponseParser.parseResponse((ApiType) getApiType(), response);
    }

    @Override
    public Object parseJson(JSONObject response) {
        return parseSwitchResult(response);
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthException {
        Map<String, String> params = super.getParams();
        // The same fixed "ca" value is sent by the modify request.
        params.put("ca", "2");
        return params;
    }
}
