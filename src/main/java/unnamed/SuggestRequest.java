package unnamed;

import java.util.Map;

import org.json.JSONObject;

public class SuggestRequest extends ApiRequest {
    String content;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseSuggestResult(jsonObject);
    }

    public SuggestRequest(ApiCallback<ApiResponse> callback, String content) {
        super(ApiConfig.serverKeys.apiServer, "user/suggest.htm", callback);
        setAction(ApiAction.USER_SUGGEST);
        this.content = content;
    }

    public ApiResponse parseSuggestResult(JSONObject jsonObject) {
        return ResponseParser.parseResponse((ApiAction) getAction(), jsonObject);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        // A null content is put into the map as-is.
        stringMap.put("content", content);
        return stringMap;
    }

    @Override
    public boolean requiresAuth() {
        return true;
    }
}
