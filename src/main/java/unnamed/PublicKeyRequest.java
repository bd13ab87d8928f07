/*
 * Asks the chat server for an auth public key for one user id and writes that id into the returned
 * AuthKeyInfo. Parsing is delegated, and the id is set only when the reply is a 200 with data.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class PublicKeyRequest extends ApiRequest {

    /**
     * Kept so parseJson can write it into the parsed key info, since the reply handling needs the
     * id the request was made for.
     */
    private long uid;

    public PublicKeyRequest(ApiCallback<ApiResult> listener, long uid) {
        super(SharedPrefs.ServerKeys.chatServer, "chatserver/auth/getpublickey.htm", listener);
        setAction(ApiAction.AUTH_GET_PUBLICK_KEY);
        this.uid = uid;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // ca is posted as the fixed value 2 alongside the uid.
        params.put("ca", "2");
        params.put("uid", String.valueOf(uid));
        return params;
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObj) {
        // Parsing is left to the shared parser, which must produce a AuthKeyInfo for this
        // response type, or the cast below fails.
        ApiResult data = ApiResponseParser.parseAuthKey(jsonObj);
        Logger.log("message789", "parseJsonObjec :" + data.data + ":" + data.code);
        // Both checks are needed: error replies and replies without data pass through unchanged
        // and are never cast.
        if (data.data != null
                && data.code == 200) {
            AuthKeyInfo chatConfigEntity = (AuthKeyInfo) data.data;
            chatConfigEntity.setId(uid);//填充用户id
        }
        return data;
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
