/*
 * Uploads a file, given by its path, as the "list" part together with a mobile number, as a
 * multipart POST to "user/uploadaddress.htm". The constructor is private, so execute is the only
 * entry point. It attaches an UploadAddressListener that holds the caller's callback strongly.
 * Outcomes reach the callback keyed by the literal strings "success" or "error".
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadAddressRequest extends ApiFormRequest {

    private final String addressList;
    private final String mobile;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    private UploadAddressRequest(ApiCallback<ApiResult> listener, String addressList, String mobile) {
        super(SharedPrefs.ServerKeys.apiServer, 1, "user/uploadaddress.htm", listener);
        this.addressList = addressList;
        this.mobile = mobile;
    }

    public static void execute(ResultCallback<String> callback, String addressList, String mobile){
        UploadAddressListener listener = new UploadAddressListener();
        listener.setCallback(callback);
        UploadAddressRequest request = new UploadAddressRequest(listener, addressList, mobile);
        request.addToQueue();
    }

    /**
     * Only status and msg are read; missing fields become 0 and "", and data stays null.
     */
    public ApiResult parseResult(JSONObject source) {
        ApiResult result = new ApiResult();
        result.code = source.optInt("status");
        result.message = source.optString("msg");
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // The mobile number always goes out as a form field, even when no file part is attached.
        params.put("mobile", mobile);
        return params;
    }

    /**
     * A null or empty path returns a null map, so no file part is added. Otherwise the path is
     * wrapped in a File without checking that it exists.
     */
    @Override
    public Map<String, File> getFileParams() {
        Map<String, File> files = null;
        if(!TextUtils.isEmpty(addressList)){
            files = new HashMap<String, File>();
            files.put("list", new File(addressList));
        }
        return files;
    }

    static class UploadAddressListener extends ApiCallback<ApiResult> {
        /**
         * Held strongly, unlike the weak references in the other listeners. It must be set before
         * the reply arrives, since both handlers call it directly.
         */
        private ResultCallback<String> callback;

        private UploadAddressListener() {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On network failure the callback receives the Volley error's own message, which can
            // be null.
            callback.onErr("error",error.getMessage());
        }

        @Override
        public void onResponse(ApiResult response) {
            handleResult(response);
        }

        public void setCallback(ResultCallback<String> callback) {
            this.callback = callback;
        }

        public void handleResult(ApiResult result) {
            // Only 200 counts as success.
            if (result.code == 200) {
                callback.onSuc("success", result);
            } else {
                callback.onErr("error", result.message);
            }
        }
    }
}
