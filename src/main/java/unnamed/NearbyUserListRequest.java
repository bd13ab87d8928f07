/*
 * Posts a location-based user list query to the apiServer host, sending latitude, longitude and an
 * optional gender filter. The reply is parsed through ApiResponseParser under the USER_LOCALLIST
 * action.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class NearbyUserListRequest extends ApiRequest {
    private final double latitude;
    private final double longitude;
    private final int gender;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseNearbyUserListResult(jsonObject);
    }

    public NearbyUserListRequest(ApiCallback<ApiResult> callback, double latitude, double longitude, int gender) {
        super(SharedPrefs.ServerKeys.apiServer, "user/locallist.htm", callback);
        setAction(ApiAction.USER_LOCALLIST);
        this.latitude = latitude;
        this.longitude = longitude;
        this.gender = gender;
    }
    public ApiResult parseNearbyUserListResult(JSONObject jsonObject) {
        return ApiResponseParser.parseResponse(getAction(), jsonObject);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        // Coordinates are sent via String.valueOf(double), so 31.25 becomes "31.25", while values
        // below 0.001 in magnitude use exponent form, such as "1.0E-4" for 0.0001.
        stringMap.put("lng", String.valueOf(longitude));
        stringMap.put("lat", String.valueOf(latitude));
        // -1 means no gender filter
        if(gender!=-1)
            stringMap.put("gender", String.valueOf(gender));
        return stringMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
