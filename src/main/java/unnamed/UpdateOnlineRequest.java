/*
 * Reports an online status for a target user in a room to the server as a one-way POST.
 * updateOnlineStatus builds the request with a null listener and queues it, so no callback is ever
 * handed the parsed status.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOnlineRequest extends ApiRequest {

    public static final int REQUEST_ID = UpdateOnlineRequest.class.hashCode();

    private long toUid;
    private long roomId;
    private int status;

    public UpdateOnlineRequest(ApiCallback<ApiResult> listener, long toUid, long roomId, int status) {
        super(SharedPrefs.ServerKeys.api2Server, "app/lss/update_online.htm", listener);
        this.toUid = toUid;
        this.roomId = roomId;
        this.status = status;
    }

    /**
     * update online status
     * @param toUid target user id
     * @param roomId room id
     * @param status online status
     */
    public static void updateOnlineStatus(long toUid, long roomId, int status) {
        new UpdateOnlineRequest(null, toUid, roomId, status).addToQueue();
    }


    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseUpdateOnline(json);
    }

    /**
     * Only status and msg are read. If either is missing, the result is replaced by the jsonError
     * code and message.
     */
    public ApiResult parseUpdateOnline(JSONObject json) {
        ApiResult value2 = new ApiResult();
        try {
            value2.code = json.getInt("status");
            value2.message = json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            value2.code = ErrorCodes.jsonError.code;
            value2.message = ErrorCodes.jsonError.getMessage();
        }
        return value2;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // These are sent as decimal text under rid, to_uid and status; for example, roomId 88
        // becomes rid "88".
        params.put("rid", String.valueOf(roomId));
        params.put("to_uid", String.valueOf(toUid));
        params.put("status", String.valueOf(status));
        return params;
    }

}
