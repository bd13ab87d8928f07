/*
 * Posts a list of video ids and a room id to "root/video/saveVod" as the vids and rid form fields.
 * execute builds the request with a null listener and returns nothing to its caller.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class SaveVideoRequest extends ApiRequest  {

    private String vids;
    private String roomId;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public SaveVideoRequest(ApiCallback<ApiResult> listener, String vids, String roomId) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/video/saveVod", listener);
        this.vids = vids;
        this.roomId = roomId;
    }

    public static void execute(String vids,String roomId) {
        SaveVideoRequest request = new SaveVideoRequest(null, vids,roomId);
        request.addToQueue();
    }

    /**
     * Reads only status and msg; missing fields become 0 and "".
     */
    public ApiResult parseResult(JSONObject source) {
        ApiResult result = new ApiResult();
        result.code = source.optInt("status");
        result.message = source.optString("msg");
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // vids is sent as the single string passed in; any list formatting is up to the caller.
        params.put("vids", vids);
        params.put("rid", roomId);
        return params;
    }
}
