/*
 * Requests a page of twenty liked pictures after a given last id and leaves parsing to
 * ApiResponseParser, keyed by the CHOOSE_LIKE_PIC action set in the constructor. The caller
 * supplies the callback and queues the request itself.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class ChooseLikedPicsRequest extends ApiRequest {

  private final long lastId;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public ChooseLikedPicsRequest(ApiCallback<ApiResult> listener, long lastId) {
    super(SharedPrefs.ServerKeys.apiServer, "feed/choose/likepic.htm", listener);
    setAction(ApiAction.CHOOSE_LIKE_PIC);
    this.lastId = lastId;
  }

  @Override public Map<String, String> getParams() throws AuthFailureError {
    Map<String, String> params = super.getParams();
    params.put("lastid", String.valueOf(lastId));
    params.put("ps", "20");
    return params;
  }

  public ApiResult parseResult(JSONObject json) {
    // The shared parser picks its format from the action read back here.
    return ApiResponseParser.parseResponse(getAction(), json);
  }

  @Override public boolean isPost() {
    return true;
  }
}
