/*
 * Sends a ban or unban for a user in a room, with a reason type, reason text and a live-disable
 * flag. The outcome is reported through whatever activity is current when the reply arrives.
 * banUser creates a callback that holds no reference of its own and queues the POST, and the
 * callback looks up the current activity from ActivityTracker at response time. Network errors are
 * shown only when that activity is a LivePlayerActivity, while server replies are shown on any
 * live activity.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.LivePlayerActivity;

import java.util.Map;

import org.json.JSONObject;

public class BanUserRequest extends ApiRequest {

  private long roomId;
  private long toUid;
  private int opt;
  private int reasonType;
  private int disLive;
  private String reason;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public BanUserRequest(ApiCallback<ApiResult> listener, long toUid, int opt,
    int reasonType, String reason, int disLive, long roomId) {
    super(SharedPrefs.ServerKeys.api2Server, 1, "app/user/baduser.htm", listener);
    this.toUid = toUid;
    this.roomId = roomId;
    this.opt = opt;
    this.reasonType = reasonType;
    this.reason = reason;
    // only 1 is passed through, any other value becomes 0
    this.disLive = disLive == 1 ? disLive : 0;
  }

  public static void banUser(long toUid, int on, int reasonType, String reason, int dis,
    long roomId) {
    BanUserCallback callback = new BanUserCallback();
    new BanUserRequest(callback, toUid, on, reasonType, reason, dis, roomId).addToQueue();
  }

  /**
   * Only status and msg are read; a missing status reads as 0 and is shown as a failure with the
   * msg text.
   */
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
    // The on argument of banUser is sent as opt, and dis is sent as dis_live once the constructor
    // has reduced it to 0 or 1.
    params.put("opt", String.valueOf(opt));
    params.put("reason_type", String.valueOf(reasonType));
    params.put("rid", String.valueOf(roomId));
    params.put("reason", reason);
    params.put("to_uid", String.valueOf(toUid));
    params.put("dis_live", String.valueOf(disLive));
    return params;
  }

  static class BanUserCallback extends ApiCallback {

    private BanUserCallback() {}

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    @Override public void onErrorResponse(VolleyError error) {
      BaseActivity activity = ActivityTracker.getCurrentActivity();
      if (activity != null && !activity.isFinishing()) {
        if (activity instanceof LivePlayerActivity) {
          activity.showErrMsg(R.string.network_err);
        }
      }
    }

    public void handleResult(ApiResult result) {
      BaseActivity activity = ActivityTracker.getCurrentActivity();
      if (activity != null && !activity.isFinishing()) {
        // Status 200 shows a fixed success string; any other status shows the server's msg.
        if (result.code == 200) {
          activity.showErrMsg(R.string.suc_ban);
        } else {
          activity.showErrMsg(result.message);
        }
      }
    }
  }
}
