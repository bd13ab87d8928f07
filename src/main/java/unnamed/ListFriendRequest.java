package unnamed;

import org.json.JSONObject;

public class ListFriendRequest extends ApiRequest {
    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseListFriendResult(jsonObject);
    }

    public ListFriendRequest() {
        // Built with a null callback, so the parsed response reaches no listener unless the base
        // class provides one.
        super(ApiConfig.serverKeys.apiServer, "user/listfriend.htm", null);
        setAction(ApiAction.USER_LIST_FRIEND);
    }

    public ApiResponse parseListFriendResult(JSONObject jsonObject) {
        return ResponseParser.parseResponse((ApiAction) getAction(), jsonObject);
    }

    @Override
    public boolean requiresAuth() {
        return true;
    }
}
