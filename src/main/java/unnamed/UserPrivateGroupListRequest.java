/*
 * Posts a request for the private group list to the apiServer host and parses the reply through
 * ApiResponseParser under the USER_PRIVATE_GROUP_ALL action. The two constructors differ only in
 * whether a callback is handed to the base class.
 */
package unnamed;

import org.json.JSONObject;

public class UserPrivateGroupListRequest extends ApiRequest {

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseGroupListResult(jsonObject);
    }

    /**
     * Builds the request with a null callback, so this class itself sets no receiver for the
     * parsed result.
     */
    public UserPrivateGroupListRequest(){
        super(SharedPrefs.ServerKeys.apiServer, "group/user_private_group_all.htm", null);
        setAction(ApiAction.USER_PRIVATE_GROUP_ALL);
    }

    /**
     * Both constructors must set the same action, since the ApiResponseParser branch depends on it.
     */
    public UserPrivateGroupListRequest(ApiCallback<ApiResult> callback) {
        super(SharedPrefs.ServerKeys.apiServer, "group/user_private_group_all.htm", callback);
        setAction(ApiAction.USER_PRIVATE_GROUP_ALL);
    }

    public ApiResult parseGroupListResult(JSONObject jsonObject) {
        return ApiResponseParser.parseResponse(getAction(), jsonObject);
    }
    @Override
    public boolean isPost() {
        return true;
    }
}
