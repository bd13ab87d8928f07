package unnamed;

import com.dorvelio.fragments.NewPicsFragment;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePicRequest extends GuangQuanJsonRequest {

  private long picId;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public DeletePicRequest(ApiResponseListener<TypedValue2> listener, long picId) {
    super(ApiConfig.ServerKeys.apiServer, "show/del.htm", listener);
    this.picId = picId;
  }

  public static void deletePic(NewPicsFragment fragment, long picId) {
    DeletePicCallback callback = new DeletePicCallback(fragment);
    new DeletePicRequest(callback, picId).addToQueue();
  }

  /**
   * Only status and msg are read; any body besides them is ignored.
   */
  public TypedValue2 parseResult(JSONObject json) {
    TypedValue2 result = new TypedValue2();
    try {
      result.code = json.getInt("status");
      result.message = json.getString("msg");
    } catch (JSONException e) {
      result.code = ApiErrors.ErrorCode.code;
      result.message = ApiErrors.ErrorCode.getMessage();
    }

    return result;
  }

  @Override public boolean requiresLogin() {
    return true;
  }

  @Override public Map<String, String> getParams() throws AuthException {
    Map<String, String> params = super.getParams();
    params.put("pid", String.valueOf(picId));
    return params;
  }

  public static class DeletePicCallback extends ApiResponseListener {

    private WeakReference<NewPicsFragment> fragmentRef;

    @Override public void onResponse(Object object) {
      handleResult((TypedValue2) object);
    }

    public DeletePicCallback(NewPicsFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override public void onErrorResponse(RequestError error) {
      NewPicsFragment fragment = fragmentRef.get();
      // Both callback bodies are empty; the response has no effect on the fragment.
      if (fragment != null && fragment.getActivity() != null) {
      }
    }

    public void handleResult(TypedValue2 result) {
      NewPicsFragment fragment = fragmentRef.get();
      if (fragment != null && fragment.getActivity() == null) {
      }
    }
  }
}
