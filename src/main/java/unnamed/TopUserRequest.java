/*
 * Requests a page of twenty top users for a topic after a given last id and parses the reply
 * through ApiResponseParser, keyed by the COMMON_TOP_USER action. The caller supplies the callback
 * and queues the request itself.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class TopUserRequest extends ApiRequest {

  private final long lastId;
  private final long topic;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public TopUserRequest(ApiCallback<ApiResult> listener, long lastId, long topic) {
    super(SharedPrefs.ServerKeys.apiServer, "common/topuser.htm", listener);
    setAction(ApiAction.COMMON_TOP_USER);
    this.lastId = lastId;
    this.topic = topic;
  }

  public ApiResult parseResult(JSONObject json) {
    return ApiResponseParser.parseResponse(getAction(), json);
  }

  @Override public Map<String, String> getParams() throws AuthFailureError {
    Map<String, String> params = super.getParams();
    // lastid, a fixed page size of 20 and topic are all sent as decimal strings on top of the base
    // parameters.
    params.put("lastid", String.valueOf(lastId));
    params.put("ps", "20");
    params.put("topic", String.valueOf(topic));
    return params;
  }

  @Override public boolean isPost() {
    return true;
  }
}
