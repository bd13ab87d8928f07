/*
 * Creates a group by posting its name, intro and type as form fields, with the avatar file
 * attached when one is set, and returns the parsed GroupBean to a ResultCallback. createGroup sets
 * the callback's listener and a flag that is true only for group type 1, then queues the request.
 * On success that flag decides whether the group is also stored through AllInfoFactory before the
 * listener is told. The listener is held strongly, unlike the weak references used by several
 * other callbacks here.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.message.AllInfoFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupRequest extends ApiFormRequest {

  private final GroupBean group;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  private CreateGroupRequest(ApiCallback<ApiResult> listener, GroupBean group) {
    super(SharedPrefs.ServerKeys.apiServer, 1, "group/create.htm", listener);
    this.group = group;
  }

  public static void createGroup(ResultCallback<GroupBean> listener, GroupBean group) {
    CreateGroupCallback callback = new CreateGroupCallback();
    // Type 1 groups are written to the local store on success; any other type is only handed to
    // the listener.
    callback.setListener(listener, group.getType() == 1);
    new CreateGroupRequest(callback, group).addToQueue();
  }

  public ApiResult parseResult(JSONObject json) {
    ApiResult result = new ApiResult();
    result.code = json.optInt("status");
    result.message = json.optString("msg");
    if (result.code == 200) {
      try {
        JSONObject dataObject = json.optJSONObject("data");
        // parseWithCipher may throw JSONException, which turns the result into the JSON error code
        // and message.
        result.data = GroupBean.parseWithCipher(dataObject);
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
    params.put("name", group.getName());
    params.put("intro", group.getIntro());
    params.put("type", String.valueOf(group.getType()));
    return params;
  }

  @Override public Map<String, File> getFileParams() {
    Map<String, File> fileMap;
    // With a null or empty avatar path the method returns null rather than an empty map.
    if (TextUtils.isEmpty(group.getAvatarS())) {
      fileMap = null;
    } else {
      fileMap = new HashMap<>();
      fileMap.put("avatar", new File(group.getAvatarS()));
    }
    return fileMap;
  }

  static class CreateGroupCallback extends ApiCallback {

    private ResultCallback<GroupBean> listener;
    private boolean insertToDb;

    private CreateGroupCallback() {}

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    public void setListener(ResultCallback<GroupBean> listener, boolean insertToDb) {
      this.listener = listener;
      this.insertToDb = insertToDb;
    }

    @Override public void onErrorResponse(VolleyError error) {
      // Failures always pass a fresh empty GroupBean with the message; for network errors that
      // message is Volley's, which may be null.
      listener.onErr(new GroupBean(), error.getMessage());
    }

    public void handleResult(ApiResult result) {
      if (result.code == 200) {
        GroupBean group = (GroupBean) result.data;
        if (insertToDb) {
          AllInfoFactory.INSTANCE.insertGroupInfo(group);
        }
        // A 200 reply whose data is null calls neither onSuc nor onErr.
        if (group != null) {
          listener.onSuc(group, result);
        }
      } else {
        listener.onErr(new GroupBean(), result.message);
      }
    }
  }
}
