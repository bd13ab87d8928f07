/*
 * Renames a mount item identified by pid and tells a ResultCallback whether the server accepted
 * it. changeMountName builds the callback, sets its listener, then queues the POST. The callback
 * keeps the listener only weakly and drops the result if the listener has been collected.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class ChangeMountNameRequest extends ApiRequest {

  /**
   * Declared long, unlike the int tags of the other requests, so it goes to the listener without
   * widening.
   */
  public static final long requestId = ChangeMountNameRequest.class.hashCode();

  private long pid;
  private String mountName;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public ChangeMountNameRequest(ApiCallback<ApiResult> listener, long pid,
    String mountName) {
    super(SharedPrefs.ServerKeys.api2Server, 1, "root/bag/change_mountname", listener);
    this.pid = pid;
    this.mountName = mountName;
  }

  public static void changeMountName(ResultCallback<Long> listener, long pid, String mountName) {
    ChangeMountNameCallback callback = new ChangeMountNameCallback();
    // setListener has to run before the request is queued; both callback paths call get on
    // listenerRef, which stays null until it is set.
    callback.setListener(listener);
    new ChangeMountNameRequest(callback, pid, mountName).addToQueue();
  }

  /**
   * No JSON exception can occur here: a missing status becomes 0 and counts as failure.
   */
  public ApiResult parseResult(JSONObject json) {
    ApiResult result = new ApiResult();
    result.code = json.optInt("status");
    result.message = json.optString("msg");
    return result;
  }

  @Override public Map<String, String> getParams() throws AuthFailureError {
    Map<String, String> params = super.getParams();
    params.put("pid", String.valueOf(pid));
    params.put("mountname", mountName);
    return params;
  }

  @Override public boolean isPost() {
    return true;
  }

  static class ChangeMountNameCallback extends ApiCallback {

    private WeakReference<ResultCallback<Long>> listenerRef;

    private ChangeMountNameCallback() {}

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    public void setListener(ResultCallback<Long> listener) {
      this.listenerRef = new WeakReference<>(listener);
    }

    @Override public void onErrorResponse(VolleyError error) {
      ResultCallback<Long> listener = listenerRef.get();
      if (listener != null) {
        // On network errors the tag passed is null, not requestId, so a listener that dispatches
        // by tag must handle a null key.
        listener.onErr(null,
          GuangQuanApplication.getInstance().getString(R.string.network_err));
      }
    }

    public void handleResult(ApiResult result) {
      ResultCallback<Long> listener = listenerRef.get();
      if (listener != null) {
        if (result.code == 200) {
          listener.onSuc(requestId, result);
        } else {
          listener.onErr(requestId, result.message);
        }
      }
    }
  }
}
