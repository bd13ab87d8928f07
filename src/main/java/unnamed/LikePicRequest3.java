package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * The picture id is sent as "lastid" with a fixed page size of 20; parsing is handed to
 * ApiResponseParser by SETTING_LIKEPIC.
 */
public class LikePicRequest3 extends GuangQuanJsonRequest {
	private final long picId;

	public LikePicRequest3(ApiResponseListener<ApiResponse> listener, long picId) {
		super(SharedPrefs.ServerKeys.apiServer, "setting/likepic.htm", listener);
		this.setApiType(ApiType.SETTING_LIKEPIC);
		this.picId = picId;
	}

	@Override
	public Map<String, String> buildParams() throws AuthFailureError {
		Map<String, String> map = super.buildParams();
		map.put("lastid", String.valueOf(picId));
		map.put("ps", String.valueOf(20));
		return map;
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseBody(json);
	}

	public ApiResponse parseBody(JSONObject json) {
		return ApiResponseParser.parse((ApiType) getApiType(), json);
	}

	@Override
	public boolean requiresAuth() {
		return true;
	}

}
