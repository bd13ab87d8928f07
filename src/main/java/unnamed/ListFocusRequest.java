/*
 * Requests a list for a room with a POST to user/listFocus.htm on api2Server carrying rid. The
 * constructor sets the action to ApiAction.USER_LISTUSER. parseResult hands that action and the
 * response to ApiResponseParser.parseResponse, so parsing is shared with any request using that
 * action. There is no static helper; callers build it with their own callback.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class ListFocusRequest extends ApiRequest {
    
    // 房间号
    private long roomId;
    
    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }
    
    public ListFocusRequest(ApiCallback<ApiResult> callback,
                            long roomId) {
        // setAction is called after super, so the action parseResult later reads is this one.
        super(SharedPrefs.ServerKeys.api2Server, "user/listFocus.htm", callback);
        // 设置接口类型
        setAction(ApiAction.USER_LISTUSER);
        this.roomId = roomId;
    }
    
    public ApiResult parseResult(JSONObject object) {
        // 按接口类型解析响应
        return ApiResponseParser.parseResponse(getAction(), object);
    }
    

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // 放上请求的房间号
        params.put("rid", String.valueOf(roomId));
        return params;
    }
    
    @Override
    public boolean isPost() {
        return true;
    }
}
