/*
 * Fetches one page of users tied to another user's halo, with a page size chosen by the caller,
 * and hands the parsed UserEntryPage to a ResultCallback. fetchPersonalHaloUsers builds a callback
 * that holds the listener weakly and queues the POST. parseResult turns the data object into a
 * page id plus a list of entries, each pairing a parsed user with a cost value. Results for a
 * listener that has been collected are dropped.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHaloUsersRequest extends ApiRequest {

  /**
   * Class hash code used as the tag; multiplying by 1L only widens it to long, so a hash of -5
   * reaches the listener as -5L.
   */
  public static final int requestId = PersonalHaloUsersRequest.class.hashCode();

  private long toUid;
  private long lastId;
  private int pageSize;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public PersonalHaloUsersRequest(ApiCallback<ApiResult> listener, long toUid,
    long lastId, int pageSize) {
    super(SharedPrefs.ServerKeys.api2Server, "app/show/personal_halo_users.htm", listener);
    this.toUid = toUid;
    this.lastId = lastId;
    this.pageSize = pageSize;
  }

  public static void fetchPersonalHaloUsers(ResultCallback<Long> listener, long toUid, long lastId,
    int pageSize) {
    PersonalHaloUsersCallback callback = new PersonalHaloUsersCallback(listener, lastId);
    new PersonalHaloUsersRequest(callback, toUid, lastId, pageSize).addToQueue();
  }

  public ApiResult parseResult(JSONObject json) {
    ApiResult result = new ApiResult();
    try {
      result.code = json.getInt("status");
      result.message = json.getString("msg");
      if (result.code == 200) {
        UserEntryPage page = new UserEntryPage();
        JSONObject dataObject = json.optJSONObject("data");
        // page.id carries the server's lastid value, or 0 when the key is missing.
        page.id = dataObject.optLong("lastid");
        JSONArray listArray = dataObject.optJSONArray("list");
        // An empty or missing list leaves entries null rather than an empty list, so readers must
        // check for null.
        if (listArray != null && listArray.length() > 0) {
          page.entries = new ArrayList<>();
          for (int i = 0; i < listArray.length(); i++) {
            UserEntry entry = new UserEntry();
            // getJSONObject throws if an element is not an object, and the whole page is then
            // discarded as a JSON error.
            entry.user = ObjectParser.parseUser(listArray.getJSONObject(i));
            // entry.id holds the cost_halo_for_personal amount, not an identifier, and is 0 when
            // the key is absent.
            entry.id = listArray.getJSONObject(i).optLong("cost_halo_for_personal");
            page.entries.add(entry);
          }
        }
        result.data = page;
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
    params.put("ps", String.valueOf(pageSize));
    params.put("lastid", String.valueOf(lastId));
    params.put("to_uid", String.valueOf(toUid));
    return params;
  }

  public static class PersonalHaloUsersCallback extends ApiCallback {

    private WeakReference<ResultCallback<Long>> callbackRef;
    private long lastId;

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    public PersonalHaloUsersCallback(ResultCallback<Long> callback, long lastId) {
      this.callbackRef = new WeakReference<>(callback);
      this.lastId = lastId;
    }

    @Override public void onErrorResponse(VolleyError error) {
      ResultCallback<Long> listener = callbackRef.get();
      if (listener != null) {
        listener.onErr(requestId * 1L,
          GuangQuanApplication.getInstance().getString(R.string.network_err));
      }
    }

    public void handleResult(ApiResult result) {
      ResultCallback<Long> listener = callbackRef.get();
      if (listener != null) {
        if (result.code == 200) {
          listener.onSuc(requestId * 1L, result);
        } else {
          listener.onErr(requestId * 1L, result.message);
        }
      }
    }
  }
}
