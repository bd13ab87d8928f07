/*
 * Posts a request to stop a user from sending messages in a chat, then shows the server's message
 * on whatever activity is current when the reply arrives. forbidSendMsg creates a callback with no
 * state and queues the request. The callback resolves the activity through ActivityTracker at
 * response time and skips it if it is null or finishing.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.util.Map;

import org.json.JSONObject;

public class ForbidSendMsgRequest extends ApiRequest {

  private String chatId;
  private long toUid;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public ForbidSendMsgRequest(ApiCallback<ApiResult> listener, String chatId,
    long toUid) {
    super(SharedPrefs.ServerKeys.apiServer, 1, "quick/forbid_send_msg.htm", listener);
    this.chatId = chatId;
    this.toUid = toUid;
  }

  public static void forbidSendMsg(String chatId, long toUid) {
    new ForbidSendMsgRequest(new ForbidSendMsgCallback(), chatId, toUid).addToQueue();
  }

  public ApiResult parseResult(JSONObject json) {
    ApiResult result = new ApiResult();
    result.code = json.optInt("status");
    result.message = json.optString("msg");
    return result;
  }

  @Override public boolean isPost() {
    return true;
  }

  @Override public Map<String, String> getParams() throws AuthFailureError {
    Map<String, String> params = super.getParams();
    // The chat id is sent under the key chartid, and String.valueOf turns a null chatId into the
    // text null rather than failing.
    params.put("chartid", String.valueOf(chatId));
    params.put("to_uid", String.valueOf(toUid));
    return params;
  }

  static class ForbidSendMsgCallback extends ApiCallback {

    private ForbidSendMsgCallback() {}

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    @Override public void onErrorResponse(VolleyError error) {
      BaseActivity activity = ActivityTracker.getCurrentActivity();
      if (activity != null && !activity.isFinishing()) {
        // A network failure shows a fixed ban error string in place of a server message.
        activity.showErrMsg(R.string.ban_err);
      }
    }

    public void handleResult(ApiResult result) {
      BaseActivity activity = ActivityTracker.getCurrentActivity();
      if (activity != null && !activity.isFinishing()) {
        if (result.code == 200) {
          activity.showErrMsg(result.message);
        } else {
          activity.showErrMsg(result.message);
        }
      }
    }
  }
}
