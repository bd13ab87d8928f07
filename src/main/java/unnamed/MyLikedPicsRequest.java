package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

/**
 * The paging cursor is sent as "lastid" with a fixed page size of 20; parsing is handed to
 * ApiResponseParser by SETTING_LIKEPIC.
 */
public class MyLikedPicsRequest extends ApiRequest {
	private final long lastId;

	public MyLikedPicsRequest(ApiCallback<ApiResult> listener, long lastId) {
		super(SharedPrefs.ServerKeys.apiServer, "setting/likepic.htm", listener);
		// The action decides how ApiResponseParser reads the reply.
		this.setAction(ApiAction.SETTING_LIKEPIC);
		this.lastId = lastId;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = super.getParams();
		// Here the cursor is a long sent as text, while MsgCommentsListRequest sends a String.
		map.put("lastid", String.valueOf(lastId));
		map.put("ps", String.valueOf(20));
		return map;
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseBody(json);
	}

	public ApiResult parseBody(JSONObject json) {
		return ApiResponseParser.parseResponse(getAction(), json);
	}

	@Override
	public boolean isPost() {
		// POST, so the params go into the request body.
		return true;
	}

}
