/*
 * Loads one page of the address list, twenty entries after a given last id, and feeds it to a
 * contacts list view. fetchAddressList marks the view as loading, attaches it to a callback that
 * remembers the same lastId, and queues the POST. The callback clears loading and refreshing on
 * every outcome before it shows the page or an error. The view is held strongly and is cast to
 * ContactsActivity.ContactsListView, so the view passed in must be of that type.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.activitys.ContactsActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListRequest extends ApiRequest {

  private final long lastId;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  private AddressListRequest(ApiCallback<ApiResult> listener, long lastId) {
    super(SharedPrefs.ServerKeys.apiServer, "user/listaddress.htm", listener);
    this.lastId = lastId;
  }

  /**
   * setView has to run before the request is queued, because both callback paths use the view
   * right away.
   */
  public static void fetchAddressList(ListLoadingView<FriendPage> view, long lastId) {
    view.setLoading(true);
    AddressListCallback callback = new AddressListCallback(lastId);
    callback.setView(view);
    new AddressListRequest(callback, lastId).addToQueue();
  }

  public ApiResult parseResult(JSONObject json) {
    ApiResult result = new ApiResult();
    // optInt and optString do not throw here; a missing status reads as 0, which is not 200, so no
    // page is parsed.
    result.code = json.optInt("status");
    result.message = json.optString("msg");
    if (result.code == 200) {
      try {
        // FriendPage receives the lastId the request was made with. Its constructor may throw
        // JSONException, which turns the result into the JSON error code.
        result.data = new FriendPage(json.optJSONObject("data"), lastId);
      } catch (JSONException e) {
        e.printStackTrace();
        result.code = ErrorCodes.jsonError.code;
        result.message = ErrorCodes.jsonError.getMessage();
      }
    }
    return result;
  }

  @Override public boolean isPost() {
    return true;
  }

  @Override public Map<String, String> getParams() throws AuthFailureError {
    Map<String, String> params = super.getParams();
    // lastid and a fixed page size of 20 are sent as decimal strings on top of the base
    // parameters.
    params.put("lastid", String.valueOf(lastId));
    params.put("ps", String.valueOf(20));
    return params;
  }

  static class AddressListCallback extends ApiCallback {

    private ListLoadingView<FriendPage> viewRef;
    private long lastId;

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    public AddressListCallback(long lastId) {
      this.lastId = lastId;
    }

    public void setView(ListLoadingView<FriendPage> view) {
      this.viewRef = view;
    }

    @Override public void onErrorResponse(VolleyError error) {
      viewRef.setLoading(false);
      viewRef.setRefreshing(false);
      ((ContactsActivity.ContactsListView) viewRef).onFailed("\u7f51\u7edc\u9519\u8bef");
    }

    public void handleResult(ApiResult result) {
      viewRef.setLoading(false);
      viewRef.setRefreshing(false);
      if (result.code == 200) {
        FriendPage page = (FriendPage) result.data;
        if (page != null) {
          // a zero lastid means the first page was requested
          if (lastId == 0) {
            ((ContactsActivity.ContactsListView) viewRef).setFirstPage(page);
          } else {
            ((ContactsActivity.ContactsListView) viewRef).appendPage(page);
          }
        }
      } else {
        ((ContactsActivity.ContactsListView) viewRef).onFailed(result.message);
      }
    }
  }
}
