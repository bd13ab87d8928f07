/*
 * Asks the API server whether a newer build exists for the installed version code and distribution
 * channel, and shows an update dialog when the server returns app info. checkAppVersion reads the
 * version code from the package manager, wraps the activity in AppVersionCallback with a silent
 * flag, and queues a POST. parseResult turns the reply into an ImageInfo, and the callback opens
 * an UpdateDialog from it. In silent mode, network and server errors show no message, while a 200
 * reply still shows the dialog.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.content.pm.PackageManager;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionRequest extends ApiRequest {

  private int versionCode;
  private String canal;

  @Override public Object parseJson(JSONObject json) {
    return parseResult(json);
  }

  public AppVersionRequest(ApiCallback<ApiResult> listener, String canal, int version) {
    super(SharedPrefs.ServerKeys.apiServer, "setting/app_version.htm", listener);
    this.versionCode = version;
    this.canal = canal;
  }

  public static void checkAppVersion(BaseActivity activity, String canal, boolean silent) {
    int version;
    try {
      // If the package cannot be found, the request still goes out with version 0.
      version = activity.getPackageManager()
        .getPackageInfo(activity.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      version = 0;
    }
    AppVersionCallback callback = new AppVersionCallback(activity, silent);
    new AppVersionRequest(callback, canal, version).addToQueue();
  }

  public ApiResult parseResult(JSONObject json) {
    ApiResult result = new ApiResult();
    // A missing status, msg, data, appinfo or any of its four fields throws, and the whole result
    // becomes the JSON error code, so a 200 reply lacking appinfo never reaches the dialog.
    try {
      result.code = json.getInt("status");
      result.message = json.getString("msg");
      if (result.code == 200) {
        JSONObject dataObject = json.getJSONObject("data");
        JSONObject appObject = dataObject.getJSONObject("appinfo");
        // ImageInfo serves as a carrier here: url holds the description, path the download url,
        // title the name and type the version number. UpdateDialog reads title, url and path in
        // that order.
        ImageInfo info = new ImageInfo();
        info.url = appObject.getString("desc");
        info.path = appObject.getString("url");
        info.title = appObject.getString("name");
        info.type = appObject.getInt("version");
        result.data = info;
      }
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
    params.put("version", String.valueOf(versionCode));
    params.put("canal", canal);
    return params;
  }

  public static class AppVersionCallback extends ApiCallback {

    private WeakReference<BaseActivity> activityRef;
    private boolean silent;

    @Override public void onResponse(Object object) {
      handleResult((ApiResult) object);
    }

    public AppVersionCallback(BaseActivity activity, boolean silent) {
      this.activityRef = new WeakReference<>(activity);
      this.silent = silent;
    }

    @Override public void onErrorResponse(VolleyError error) {
      BaseActivity activity = activityRef.get();
      // The activity is held weakly, and one that is finishing is skipped, so nothing is shown on
      // a screen that is going away.
      if (activity != null && !activity.isFinishing()) {
        if (!silent) {
          activity.dismissLoading();
          activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
        }
      }
    }

    public void handleResult(ApiResult result) {
      BaseActivity activity = activityRef.get();
      if (activity != null && !activity.isFinishing()) {
        // Loading is dismissed whenever the activity is alive, whatever the silent flag says.
        activity.dismissLoading();
        if (result.code == 200) {
          ImageInfo info = (ImageInfo) result.data;
          UpdateDialog dialog = new UpdateDialog(activity, info.title, info.url, info.path);
          dialog.show();
        } else {
          if (!silent) {
            activity.showTipDialog(0, result.message);
          }
        }
      }
    }
  }
}
