/*
 * Fetches the app's common settings with a POST to the api server and stores four of them under
 * "common_setting". parseSettings reads the status and walks the data array by key. It prefetches
 * the start image when that value is an http address, then saves the start image, live notice,
 * authentication id and advertisement address. The start image string also becomes result.data.
 * fetch wraps the caller's ResultCallback in a CommonSettingCallback, which reports success only
 * for status 200.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSettingRequest extends ApiRequest {
    public CommonSettingRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.apiServer, "common/settinglist.htm", listener);
    }

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseSettings(jsonObject);
    }

    public ApiResult parseSettings(JSONObject json) {

        ApiResult result = new ApiResult();
        try {
            result.code = json.getInt("status");
            result.message = json.getString("msg");
            // 获取启动图片(默认启动图)
            result.data = SharedPrefs.MiscKeys.startImg.defaultValue;
            // Settings are saved only on status 200. For any other status, result.data still holds
            // the default start image and nothing is written.
            if (result.code == 200) {
                // The locals start at their defaults, so any key absent from the array is saved
                // with its default value.
                String liveNotice = SharedPrefs.MiscKeys.liveNotice.defaultValue;
                int authentication = SharedPrefs.MiscKeys.authentication.defaultValue;
                String advertisement = SharedPrefs.MiscKeys.advertisement.defaultValue;
                JSONArray jsonData = json.getJSONArray("data");
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject item = jsonData.getJSONObject(i);
                    // Unknown keys are ignored. A repeated key overwrites the earlier value, so
                    // its last occurrence is the one saved.
                    switch (item.getString("key")) {
                        case "startuppicture":
                            result.data = item.optString("value", SharedPrefs.MiscKeys.startImg.defaultValue);
                            // Only values starting with "http" are prefetched into the small image
                            // cache; empty or other values are stored without a prefetch.
                            if (!TextUtils.isEmpty((String) result.data) && ((String) result.data).startsWith("http")) {
                                AppHelper.prefetchImage(UriUtil.parseUri((String) result.data), ImageRequest.CacheChoice.SMALL);
                            }
                            break;
                        case "live_notice":
                            liveNotice = item.optString("value", SharedPrefs.MiscKeys.liveNotice.defaultValue);
                            break;
                        case "authentication_id":
                            authentication = item.optInt("value", SharedPrefs.MiscKeys.authentication.defaultValue);
                            break;
                        case "advertisement_url":
                            advertisement = item.optString("value", SharedPrefs.MiscKeys.advertisement.defaultValue);
                            break;
                        default:
                            break;
                    }
                }
                // All four writes happen after the whole loop. A JSONException inside the array,
                // such as an item without "key", skips every write and leaves the jsonError code
                // in the result.
                SharedPrefs.put("common_setting", SharedPrefs.MiscKeys.startImg.key, result.data.toString());
                SharedPrefs.put("common_setting", SharedPrefs.MiscKeys.liveNotice.key, liveNotice);
                SharedPrefs.put("common_setting", SharedPrefs.MiscKeys.authentication.key, authentication);
                SharedPrefs.put("common_setting", SharedPrefs.MiscKeys.advertisement.key, advertisement);

            }

        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // No extra parameters are added to the base ones.
        return super.getParams();
    }

    public static void fetch(ResultCallback<String> callback) {

        CommonSettingCallback listener = new CommonSettingCallback(callback);
        CommonSettingRequest request = new CommonSettingRequest(listener);
        request.addToQueue();
    }

    /**
     * The caller is held through a WeakReference, so this request does not keep it reachable. If
     * it has been collected, the response is dropped.
     */
    public static class CommonSettingCallback extends ApiCallback {

        public CommonSettingCallback(ResultCallback<String> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        private WeakReference<ResultCallback<String>> callbackRef;

        @Override
        public void onErrorResponse(VolleyError error) {

            ResultCallback<String> callback = callbackRef.get();
            if (callback != null) {
                // Transport failures report the generic network error string with an empty id; the
                // VolleyError detail is not passed on.
                callback.onErr("", GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(Object response) {

            handleResponse((ApiResult) response);
        }

        public void handleResponse(ApiResult result) {

            ResultCallback<String> callback = callbackRef.get();
            if (callback != null) {
                // On success the whole ApiResult goes to onSuc, carrying the start image string as
                // its data.
                if (result.code == 200)
                    callback.onSuc("", result);
                else
                    callback.onErr("", result.message);
            }
        }
    }
}
