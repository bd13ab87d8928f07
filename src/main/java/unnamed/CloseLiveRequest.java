/*
 * Asks the server to close a live room. closeLive queues a POST to app/lss/close_live.htm with rid
 * and a fixed flag of 1, and passes no callback. parseResult returns null, so the reply is never
 * turned into an ApiResult and no caller is told the outcome.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 关闭直播间的请求
 * */
public class CloseLiveRequest extends ApiRequest {
    
    // 房间Id
    private long roomId;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }
    
    public CloseLiveRequest(ApiCallback<ApiResult> callback,
                            long roomId) {
        super(SharedPrefs.ServerKeys.api2Server, "app/lss/close_live.htm",
                callback);
        this.roomId = roomId;
    }
    
    /**
     * Returns as soon as the request is queued, and the caller gets no result.
     */
    public static void closeLive(long roomId) {
        CloseLiveRequest request = new CloseLiveRequest(null, roomId);
        request.addToQueue();
    }
    
    public ApiResult parseResult(JSONObject object) {
        return null;
    }
    
    @Override
    public boolean isPost() {
        return true;
    }
    
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("rid", String.valueOf(roomId));
        params.put("flag", "1");
        return params;
    }
    
}
