package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

/**
 * The picture id is sent as "lastid" with a fixed page size of 20; parsing is handed to
 * ApiResponseParser by SETTING_LIKEPIC.
 */
public class LikePicRequest3 extends ApiRequest {
	private final long picId;

	public LikePicRequest3(ApiCallback<TypedValue2> listener, long picId) {
		super(SharedPrefs.ServerKeys.apiServer, "setting/likepic.htm", listener);
		this.setAction(ApiAction.SETTING_LIKEPIC);
		this.picId = picId;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = super.getParams();
		map.put("lastid", String.valueOf(picId));
		map.put("ps", String.valueOf(20));
		return map;
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseBody(json);
	}

	public TypedValue2 parseBody(JSONObject json) {
		return ApiResponseParser.parseResponse((ApiAction) getAction(), json);
	}

	@Override
	public boolean isPost() {
		return true;
	}

}
