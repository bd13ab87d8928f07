/*
 * Posts the current user's uid to "user/logout.htm" with no callback, and parses nothing from the
 * reply.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class LogoutRequest extends ApiRequest {
    /**
     * The uid field initializer runs inside this constructor, right after super, so
     * UserSession.getUser() must return a user whenever a LogoutRequest is built.
     */
    public LogoutRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.api2Server, "user/logout.htm", listener);
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    public ApiResult parseResponse(JSONObject json) {
        // Always returns null; no result is meant to be read from a logout.
        return null;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    // Volley reads the parameters after kickOut has cleared the session, so the uid is taken now.
    private final String uid = String.valueOf(UserSession.getUser().getUid());

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("uid", uid);
        return params;
    }

    public static void logout() {
        // No callback is given, so the outcome of the logout is never reported.
        ApiCallback<ApiResult> callback = null;
        ApiRequest request = new LogoutRequest(callback);
        request.addToQueue();
    }
}
