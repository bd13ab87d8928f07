/*
 * Marks a live room as online. markOnline queues a POST to app/qlss/onlive.htm with rid and no
 * callback. parseResult returns null, so nothing reads the reply.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class OnLiveRequest extends ApiRequest {

    /**
     * Held as an int, unlike the long room ids in most of the other room requests, so the id
     * passed in has to fit in an int.
     */
    private int roomId;// 房间id

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public OnLiveRequest(ApiCallback<ApiResult> callback,
                         int roomId) {
        super(SharedPrefs.ServerKeys.api2Server, "app/qlss/onlive.htm",
                callback);
        this.roomId = roomId;
    }

    public static void markOnline(int roomId) {
        OnLiveRequest request = new OnLiveRequest(null, roomId);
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
