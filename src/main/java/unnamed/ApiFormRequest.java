/*
 * Base for requests whose body goes out as a multipart form: it declares the multipart content
 * type and exposes the POST parameters as string parts for MultipartHttpStack.
 */
package unnamed;

import com.android.volley.AuthFailureError;

import java.util.Map;

public abstract class ApiFormRequest<T> extends ApiRequest<T> implements MultipartParams {
    public ApiFormRequest(SharedPrefs.PrefKey<String> prefKey, int i, String str, ApiCallback<T> apiCallback) {
        super(prefKey, i, str, apiCallback);
    }

    public ApiFormRequest(int i, String str, ApiCallback<T> apiCallback) {
        super(i, str, apiCallback);
    }

    @Override // unnamed.Request
    public String getBodyContentType() {
        // Must name the same boundary MultipartHttpStack sets on its builder, or the server cannot
        // split the parts.
        return "multipart/form-data; boundary=+mnyqgrxcmcwjhbyesawf7omyqjas81ec";
    }

    @Override // unnamed.MultipartParams
    public Map<String, String> getStringParams() {
        try {
            return getPostParams();
        } catch (AuthFailureError unused) {
            return null;
        }
    }
}
