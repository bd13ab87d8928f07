/*
 * Fetches two numbers for a room by POST, sending the room id as rid, and returns them in a
 * LongRange with halo in end and exp in start. The listener holds its ResultCallback strongly and
 * reports with key 0. Success needs both a 200 status and a non-null range.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoRequest extends ApiRequest {
    public static class RoomInfoListener extends ApiCallback {
        /**
         * A strong reference, unlike the weak ones in the other list requests, so the callback
         * stays reachable for as long as this listener is.
         */
        private ResultCallback<Long> callback;

        public RoomInfoListener(ResultCallback<Long> callback){
            this.callback = callback;
        }

        public void deliverResult(ApiResult result){
            if(result.code == 200){
                LongRange range = (LongRange)result.data;
                // A 200 result that carries no range is reported through onErr with a fixed
                // message.
                if(range!=null){
                    callback.onSuc(0L, result);
                }else{
                    callback.onErr(0L, "获取失败");
                }
            }else{
                callback.onErr(0L ,result.message);
            }
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult)response);
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            // Network failures go to onErr with the shared network-error string and the same key
            // of 0.
            callback.onErr(0L, GuangQuanApplication.getInstance().getString(R.string.network_err));
        }
    }

    private long roomId;
    @Override
    public Object parseJson(JSONObject response) {
        return parseRoomResult(response);
    }

    public RoomInfoRequest(ApiCallback<ApiResult> listener, long roomId){
        super(SharedPrefs.ServerKeys.api2Server, "app/lss/get_roominfo_by_exp_and_halo.htm", listener);
        this.roomId = roomId;
    }

    public ApiResult parseRoomResult(JSONObject response) {
        ApiResult result = new ApiResult();
        try {
            result.code = response.getInt("status");
            result.message = response.getString("msg");
            if (result.code == 200) {
                JSONObject data = response.optJSONObject("data");
                LongRange range = new LongRange();
                // getLong throws on a missing halo or exp. For example, data {"halo": 5} fails on
                // exp and becomes the JSON-error result, not a range with a zero start.
                range.end = data.getLong("halo");
                range.start = data.getLong("exp");
                result.data = range;
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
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

    public static void fetchRoomInfo(ResultCallback<Long> callback, long roomId){
        RoomInfoListener listener = new RoomInfoListener(callback);
        new RoomInfoRequest(listener, roomId).addToQueue();
    }
}
