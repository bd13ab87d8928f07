package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.dorvelio.activitys.InputCipherActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a typed 4-digit circle passcode (group/passadd.htm, "cipher") and shows the private circle
 * it opens (data: CipherInfo) or the server's message.
 */
public class CipherQueryApi extends ApiRequest<ApiResult> {

    private final String cipher;

    private CipherQueryApi(ApiCallback<ApiResult> callback, String cipher) {
        super(SharedPrefs.ServerKeys.apiServer, "group/passadd.htm", callback);
        setAction(ApiAction.GROUP_PASS_ADD);
        this.cipher = cipher;
    }

    /**
     * The callback holds the activity until the request answers.
     */
    public static void request(final InputCipherActivity activity, String cipher) {
        new CipherQueryApi(new ApiCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                // Even a 200 answer without groupinfo gives null data and is shown as an error
                // with the server's message.
                if (result.code == 200 && result.data != null) {
                    activity.showCipherInfo(result);
                } else {
                    activity.handleError(result.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures show the generic network text, not a server message.
                activity.handleError(activity.getString(com.dorvelio.R.string.network_err));
            }
        }, cipher).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject json) {
        ApiResult result = new ApiResult();
        // Missing fields give 0 and "", so a malformed body is handled as a failure.
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        // Data is parsed only on 200; on any other status it stays null.
        if (result.code == 200) {
            result.data = CipherInfo.parse(json.optJSONObject("data"));
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = super.getParams();
        map.put("cipher", cipher);
        return map;
    }
}
