/*
 * Refreshes the stored user signature by POST, sending only the base parameters. On a 200 reply
 * the data object goes to UserSession.parseUser. sendRefresh queues the request with no listener.
 * parseSigResult always returns null, so the reply matters only for its effect on the session.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserSigRequest extends ApiRequest {

    @Override
    public Object parseJson(JSONObject response) {
        return parseSigResult(response);
    }

    public RefreshUserSigRequest(ApiCallback<ApiResult> listener){
        super(SharedPrefs.ServerKeys.api2Server, "user/refresh_user_sig.htm", listener);
    }

    public static void sendRefresh(){
        new RefreshUserSigRequest(null).addToQueue();
    }

    public ApiResult parseSigResult(JSONObject response) {
        try{
            // getInt and getJSONObject throw on a missing key, and the catch below swallows that,
            // leaving the session untouched.
            int status = response.getInt("status");
            if(status == 200){
                UserSession.parseUser(response.getJSONObject("data"), null);
            }
        }catch (JSONException e){
            // a malformed response is ignored
        }
        return null;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }
}
