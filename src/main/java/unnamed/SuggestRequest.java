/*
 * Posts a feedback text to the apiServer host as the "content" parameter and parses the reply
 * through ApiResponseParser under the USER_SUGGEST action. The caller's ApiCallback receives the
 * parsed ApiResult directly, since no wrapping callback is built.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class SuggestRequest extends ApiRequest {
    /**
     * Package-visible and not final, so code in the same package can change it before getParams
     * reads it.
     */
    String content;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseSuggestResult(jsonObject);
    }

    public SuggestRequest(ApiCallback<ApiResult> callback, String content) {
        super(SharedPrefs.ServerKeys.apiServer, "user/suggest.htm", callback);
        setAction(ApiAction.USER_SUGGEST);
        this.content = content;
    }

    public ApiResult parseSuggestResult(JSONObject jsonObject) {
        return ApiResponseParser.parseResponse(getAction(), jsonObject);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        stringMap.put("content", content);
        return stringMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
