/*
 * Posts an activity id to the secondary API server and reports to a ResultCallback whether the
 * server answered with status 200. checkActivityUser wraps the caller's listener in
 * ActivityUserCallback, builds the request and queues it. The queue later hands either the parsed
 * ApiResult to onResponse or a Volley error to onErrorResponse. The callback holds the listener
 * only weakly, so a listener that has already been garbage-collected gets no result at all.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserRequest extends ApiRequest {

  /**
   * Class hash code used as the tag handed to the listener; each call site widens it to long with
   * its sign kept, so a negative hash stays negative.
   */
  public static final int requestId = ActivityUserRequest.class.hashCode();

  private long activityId;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public ActivityUserRequest(ApiCallback<ApiResult> listener, long activityId) {
    super(SharedPrefs.ServerKeys.api2Server, "h5/show/get_activity_user.htm", listener);
    this.activityId = activityId;
  }

  public static void checkActivityUser(ResultCallback<Long> listener, long activityId) {
    ActivityUserCallback callback = new ActivityUserCallback(listener);
    new ActivityUserRequest(callback, activityId).addToQueue();
  }

  /**
   * Status and msg are read with the strict getters, so a missing key or a wrong type jumps to the
   * catch and becomes the JSON error code and message. On 200, data is only a Boolean telling
   * whether a data object was present, not its content.
   */
  public ApiResult parseResult(JSONObject json) {
    ApiResult result = new ApiResult();
    try {
      result.code = json.getInt("status");
      result.message = json.getString("msg");
      if (result.code == 200) {
        JSONObject dataObject = json.optJSONObject("data");
        result.data = dataObject != null;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      result.code = ErrorCodes.jsonError.code;
      result.message = ErrorCodes.jsonError.getMessage();
    }
    return result;
  }

  @Override public boolean isPost() {
    return true;
  }

  @Override public Map<String, String> getParams() throws AuthFailureError {
    Map<String, String> params = super.getParams();
    // The activity id goes out as a decimal string under aid, added to the common parameters from
    // the base class.
    params.put("aid", String.valueOf(activityId));
    return params;
  }

  public static class ActivityUserCallback extends ApiCallback {

    private WeakReference<ResultCallback<Long>> listenerRef;

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    public ActivityUserCallback(ResultCallback<Long> listener) {
      this.listenerRef = new WeakReference<>(listener);
    }

    @Override public void onErrorResponse(VolleyError error) {
      ResultCallback<Long> listener = listenerRef.get();
      if (listener != null) {
        listener.onErr(requestId | 0L,
          GuangQuanApplication.getInstance().getString(R.string.network_err));
      }
    }

    /**
     * Only status 200 counts as success; any other code, including the JSON error code set by
     * parseResult, goes to onErr with the server or parser message.
     */
    public void handleResult(ApiResult result) {
      ResultCallback<Long> listener = listenerRef.get();
      if (listener != null) {
        if (result.code == 200) {
          listener.onSuc(requestId | 0L, result);
        } else {
          listener.onErr(requestId | 0L, result.message);
        }
      }
    }
  }
}
