package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one picture's info by pid; parsing is done by ApiResponseParser under SHOW_PICINFO.
 */
public class ShowPicInfoRequest extends GuangQuanJsonRequest {
	private long picId;

	public ShowPicInfoRequest(long picId, ApiResponseListener<ApiResponse> listener) {
		super(SharedPrefs.ServerKeys.apiServer, "show/picinfo.htm", listener);
		this.setApiType(ApiType.SHOW_PICINFO);
		this.picId = picId;
	}

	@Override
	public Map<String, String> buildParams() throws AuthFailureError {
		Map<String, String> map = super.buildParams();
		map.put("pid", String.valueOf(picId));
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
