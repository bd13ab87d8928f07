/*
 * Leaves a live room. outLive queues a POST to app/lss/out_live.htm with rid and no callback.
 * parseResult returns null, so the reply is never turned into an ApiResult or reported to anyone,
 * and callers learn nothing about success.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class OutLiveRequest extends ApiRequest {

    private long roomId;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public OutLiveRequest(ApiCallback<ApiResult> callback,
                          long roomId) {
        super(SharedPrefs.ServerKeys.api2Server, "app/lss/out_live.htm",
                callback);
        this.roomId = roomId;
    }

    /**
     * Returns as soon as the request is queued.
     */
    public static void outLive(long roomId) {
        OutLiveRequest request = new OutLiveRequest(null, roomId);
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
        return params;
    }

}
