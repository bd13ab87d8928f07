package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a logout call with only the base parameters and no listener.
 */
public class LogoutRequest extends GuangQuanJsonRequest {
    public LogoutRequest(ApiResponseListener<TypedValue2> listener) {
        super(SharedPrefs.ServerKeys.api2Server, "user/logout.htm", listener);
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    /**
     * Always returns null; with no listener, nothing reads the reply.
     */
    public TypedValue2 parseResponse(JSONObject json) {
        return null;
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthException {
        return super.getParams();
    }

    public static void logout() {
        // A null listener, so the result and any error of this call are ignored.
        ApiResponseListener<TypedValue2> callback = null;
        GuangQuanJsonRequest request = new LogoutRequest(callback);
        request.addToQueue();
    }
}
