package unnamed;

import org.json.JSONObject;

public class UserPrivateGroupListRequest extends ApiRequest {

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseGroupListResult(jsonObject);
    }

    /**
     * Without a callback, the parsed result reaches no listener unless the base class provides
     * one.
     */
    public UserPrivateGroupListRequest(){
        super(ApiConfig.serverKeys.apiServer, "group/user_private_group_all.htm", null);
        setAction(ApiAction.USER_PRIVATE_GROUP_ALL);
    }

    /**
     * Both constructors must set the same action, since the ResponseParser branch depends on it.
     */
    public UserPrivateGroupListRequest(ApiCallback<ApiResponse> callback) {
        super(ApiConfig.serverKeys.apiServer, "group/user_private_group_all.htm", callback);
        setAction(ApiAction.USER_PRIVATE_GROUP_ALL);
    }

    public ApiResponse parseGroupListResult(JSONObject jsonObject) {
        return ResponseParser.parseResponse((ApiAction) getAction(), jsonObject);
    }
    @Override
    public boolean requiresAuth() {
        return true;
    }
}
