/*
 * Builds one POST call to the API server, whose parameters are the base ones plus those added
 * through param. Both outcomes go to the same LoadStateCallback: loading is turned off first, then
 * onData gets the parsed result or an empty ApiResult.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the PK game's calls: posts its parameters and hands the parsed result (by its
 * ApiAction) to a LoadStateCallback; a network error arrives as a result with code 0.
 */
public class PkRequest extends ApiRequest<ApiResult> {
    /**
     * Insertion-ordered, so parameters keep the order of the param calls; a repeated key keeps its
     * last value.
     */
    private final Map<String, String> extra = new LinkedHashMap<String, String>();

    PkRequest(String path, ApiAction action, final LoadStateCallback<ApiResult> callback) {
        super(SharedPrefs.ServerKeys.apiServer, path, new ApiCallback<ApiResult>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.setLoading(false);
                callback.onData(new ApiResult());
            }

            @Override
            public void onResponse(ApiResult result) {
                callback.setLoading(false);
                callback.onData(result);
            }
        });
        // The action decides how parseJson reads the answer, so it is set before any caller can
        // queue the request.
        setAction(action);
    }

    PkRequest param(String key, Object value) {
        // Values become text through String.valueOf, so a null value is sent as "null".
        extra.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // Added last, so a key given through param replaces a base parameter of the same name.
        params.putAll(extra);
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public ApiResult parseJson(JSONObject json) {
        return ApiResponseParser.parseResponse(getAction(), json);
    }
}
