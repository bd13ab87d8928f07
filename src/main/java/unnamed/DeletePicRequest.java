/*
 * Posts a delete for the picture with the given id, tied to a NewPicsFragment. deletePic wraps the
 * fragment in DeletePicCallback and queues the POST. The callback holds the fragment only through
 * a weak reference, so a pending request does not keep it alive.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.fragments.NewPicsFragment;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePicRequest extends ApiRequest {

  private long picId;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public DeletePicRequest(ApiCallback<ApiResult> listener, long picId) {
    super(SharedPrefs.ServerKeys.apiServer, "show/del.htm", listener);
    this.picId = picId;
  }

  public static void deletePic(NewPicsFragment fragment, long picId) {
    DeletePicCallback callback = new DeletePicCallback(fragment);
    new DeletePicRequest(callback, picId).addToQueue();
  }

  /**
   * The strict getters are used here, so a reply missing status or msg, or with a non-integer
   * status, becomes the JSON error code with its message.
   */
  public ApiResult parseResult(JSONObject json) {
    ApiResult result = new ApiResult();
    try {
      result.code = json.getInt("status");
      result.message = json.getString("msg");
    } catch (JSONException e) {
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
    // The picture id goes out as pid, a decimal string, alongside the base parameters.
    params.put("pid", String.valueOf(picId));
    return params;
  }

  public static class DeletePicCallback extends ApiCallback {

    /**
     * Weak reference: get returns null once the fragment has been collected, and both callback
     * methods check for that first.
     */
    private WeakReference<NewPicsFragment> fragmentRef;

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    public DeletePicCallback(NewPicsFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override public void onErrorResponse(VolleyError error) {
      NewPicsFragment fragment = fragmentRef.get();
      if (fragment != null && fragment.getActivity() != null) {
      }
    }

    public void handleResult(ApiResult result) {
      NewPicsFragment fragment = fragmentRef.get();
      if (fragment != null && fragment.getActivity() == null) {
      }
    }
  }
}
