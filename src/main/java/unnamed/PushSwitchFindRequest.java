/*
 * Reads the push notification switch settings by POST to the chat server. Parsing is delegated to
 * ApiResponseParser, keyed by the PUSH_SWITCH_FIND action set in the constructor.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class PushSwitchFindRequest extends ApiRequest {
    public PushSwitchFindRequest(ApiCallback<ApiResult> listener){
        super(SharedPrefs.ServerKeys.chatServer, "chatserver/pushswitch/find.htm", listener);
        setAction(ApiAction.PUSH_SWITCH_FIND);
    }

    public ApiResult parseSwitchResult(JSONObject response){
        // The cast assumes the type set in the constructor is an ApiAction.
        return ApiResponseParser.parseResponse(getAction(), response);
    }

    @Override
    public Object parseJson(JSONObject response) {
        return parseSwitchResult(response);
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // ca is sent as the constant "2" on every call, the same as in the modify request.
        params.put("ca", "2");
        return params;
    }
}
