/*
 * Requests one page of users for a target user with a POST to user/listuser.htm on apiServer. It
 * sends to_uid, the lastid cursor, a page size of 20 and a type string. It sets
 * ApiAction.USER_LISTUSER and leaves parsing to ApiResponseParser.parseResponse with that action.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class ListUserRequest extends ApiRequest {
    
    /**
     * Fixed at 20, since nothing in the class changes it.
     */
    private int pageSize = 20;
    
    private long toUid;
    private long lastId;
    private String type;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }
    
    /**
     * The id argument is stored as the lastid paging cursor.
     */
    public ListUserRequest(ApiCallback<ApiResult> callback, long toUid, long id, String type) {
        super(SharedPrefs.ServerKeys.apiServer, "user/listuser.htm", callback);
        setAction(ApiAction.USER_LISTUSER);
        this.toUid = toUid;
        this.lastId = id;
        this.type = type;
    }
    
    public ApiResult parseResult(JSONObject object) {
        return ApiResponseParser.parseResponse(getAction(), object);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("to_uid", String.valueOf(toUid));
        params.put("lastid", String.valueOf(lastId));
        params.put("ps", String.valueOf(pageSize));
        params.put("type", type);
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
