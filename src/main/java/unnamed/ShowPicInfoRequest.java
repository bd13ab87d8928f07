/*
 * Requests the details of one picture, sent as "pid", and parses the reply with ApiResponseParser
 * under the SHOW_PICINFO action. The listener passed in receives the result directly, with no
 * wrapping callback.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class ShowPicInfoRequest extends ApiRequest {
	private long picId;

	public ShowPicInfoRequest(long picId, ApiCallback<ApiResult> listener) {
		super(SharedPrefs.ServerKeys.apiServer, "show/picinfo.htm", listener);
		this.setAction(ApiAction.SHOW_PICINFO);
		this.picId = picId;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = super.getParams();
		map.put("pid", String.valueOf(picId));
		return map;
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseBody(json);
	}

	/**
	 * The action set in the constructor decides how ApiResponseParser reads this body.
	 */
	public ApiResult parseBody(JSONObject json) {
		return ApiResponseParser.parseResponse(getAction(), json);
	}

	@Override
	public boolean isPost() {
		return true;
	}

}
