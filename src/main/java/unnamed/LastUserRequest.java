package unnamed;

import com.android.volley.AuthFailureError;

import java.util.Map;

import org.json.JSONObject;

/**
 * Newest users, paged by the last uid (0 = first page). The answer has the user-list shape
 * (data{lastid,list}), so it is parsed like ListUserRequest's. The path is not named anywhere in
 * the code; "user/lastuser.htm" is this class's choice.
 */
public class LastUserRequest extends ApiRequest {

    /**
     * Fixed page size, sent as "ps".
     */
    private int pageSize = 20;
    private long lastId;

    public LastUserRequest(ApiCallback<ApiResult> callback, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "user/lastuser.htm", callback);
        // The user-list action makes the answer parse into a UserBatch, like ListUserRequest's.
        setAction(ApiAction.USER_LISTUSER);
        this.lastId = lastId;
    }

    public void send() {
        addToQueue();
    }

    @Override
    public Object parseJson(JSONObject json) {
        return ApiResponseParser.parseResponse(getAction(), json);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // lastid 0 asks for the first page. Later pages use the id the previous page returned.
        params.put("lastid", String.valueOf(lastId));
        params.put("ps", String.valueOf(pageSize));
        return params;
    }

    @Override
    public boolean isPost() {
        // The params are sent in the POST body.
        return true;
    }
}
