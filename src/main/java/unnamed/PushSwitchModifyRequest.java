/*
 * Saves push notification switch settings by POST to the chat server, sending each PushSwitchState
 * value as a string field. The reply is parsed through ApiResponseParser under the
 * PUSH_SWITCH_MODIFY action set in the constructor.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class PushSwitchModifyRequest extends ApiRequest {
    /**
     * The settings object is only stored by the constructor and read when getParams runs. Changes
     * made to it before then are what get sent.
     */
    private PushSwitchState settings;
    public PushSwitchModifyRequest(PushSwitchState settings, ApiCallback<ApiResult> listener){
        super(SharedPrefs.ServerKeys.chatServer, "chatserver/pushswitch/modify.htm", listener);
        setAction(ApiAction.PUSH_SWITCH_MODIFY);
        this.settings = settings;
    }

    public ApiResult parseSwitchResult(JSONObject response){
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
        // Each value goes out as String.valueOf of its getter. Which parameter key each getter
        // feeds is fixed only by these lines, so check them here when changing a switch.
        params.put("chat", String.valueOf(settings.getLikes()));
        params.put("groupchat", String.valueOf(settings.getFollows()));
        params.put("like", String.valueOf(settings.getCoins()));
        params.put("fans", String.valueOf(settings.getFans()));
        params.put("comment", String.valueOf(settings.getLevel()));
        params.put("chatdetail", String.valueOf(settings.getGifts()));
        params.put("temppic", String.valueOf(settings.getRank()));
        params.put("ca", "2");
        params.put("atsw", String.valueOf(settings.getPending()));
        return params;
    }
}
