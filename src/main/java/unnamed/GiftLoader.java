package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one page of the user's coupons (the activity prizes of SETTING_MY_ACTIVITY) after the
 * given id, 0 for the newest; the result, or a failed one with the network message, goes to the
 * callback.
 */
public class GiftLoader extends ApiRequest<ApiResult> {
    private final long giftId;

    /**
     * Both outcomes reach callback.onData. A network error becomes a result with code -1, so it is
     * handled like any failed answer.
     */
    public GiftLoader(final LoadStateCallback<ApiResult> callback, long giftId) {
        super(SharedPrefs.ServerKeys.apiServer, "setting/myactivity.htm", new ApiCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                callback.onData(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ApiResult result = new ApiResult();
                result.code = -1;
                result.message = GuangQuanApplication.getInstance().getString(R.string.network_err);
                callback.onData(result);
            }
        });
        this.setAction(ApiAction.SETTING_MY_ACTIVITY);
        this.giftId = giftId;
    }

    public void load() {
        // Sends asynchronously; the answer arrives through the callback.
        addToQueue();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = super.getParams();
        // giftId 0 asks for the newest page; ps asks for 20 rows per page.
        map.put("lastid", String.valueOf(giftId));
        map.put("ps", String.valueOf(20));
        return map;
    }

    @Override
    public ApiResult parseJson(JSONObject json) {
        return ApiResponseParser.parseResponse(ApiAction.SETTING_MY_ACTIVITY, json);
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
