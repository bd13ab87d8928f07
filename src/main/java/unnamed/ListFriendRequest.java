/*
 * Posts a friend-list query to the apiServer host and parses the reply through ApiResponseParser
 * under the USER_LIST_FRIEND action. It sends no parameters beyond the base ones and gives the
 * base class a null callback.
 */
package unnamed;

import org.json.JSONObject;

public class ListFriendRequest extends ApiRequest {
    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseListFriendResult(jsonObject);
    }

    public ListFriendRequest() {
        super(SharedPrefs.ServerKeys.apiServer, "user/listfriend.htm", null);
        setAction(ApiAction.USER_LIST_FRIEND);
    }

    public ApiResult parseListFriendResult(JSONObject jsonObject) {
        return ApiResponseParser.parseResponse(getAction(), jsonObject);
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
