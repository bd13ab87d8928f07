/*
 * Base for the app's Volley requests: it sets the URL, decodes each reply as JSON and passes the
 * parsed value to the callback. Subclasses supply parseJson to turn the JSON object into T, and
 * may override isPost to have HTTPParams add the common POST fields. Parsed ApiResult values reach
 * UserSession.handleErrorCode before delivery, and requests are queued and cancelled through the
 * application-wide RequestManager.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.http.HTTPParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private ApiAction action;

    public ApiRequest(SharedPrefs.PrefKey<String> prefKey, int i, String str, ApiCallback<T> apiCallback) {
        // The URL is whatever SharedPrefs.readPrefWithSuffix yields for the key and str;
        // DefaultRetryPolicy(15000, 0, 1.0f) gives a 15 s timeout and no retries.
        super(i, SharedPrefs.readPrefWithSuffix(prefKey, str), apiCallback);
        this.listener = apiCallback;
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
    }

    public ApiRequest(int i, String str, ApiCallback<T> apiCallback) {
        // Takes str as the full URL and keeps Volley's default retry policy.
        super(i, str, apiCallback);
        this.listener = apiCallback;
    }

    public ApiRequest(SharedPrefs.PrefKey<String> prefKey, String str, ApiCallback<T> apiCallback) {
        // Method 1 is Volley's POST.
        this(prefKey, 1, str, apiCallback);
    }

    @Override // unnamed.Request
    protected void deliverResponse(T t) {
        // A null callback given to the constructor means replies are dropped.
        if (this.listener != null) {
            this.listener.onResponse(t);
        }
    }

    @Override // unnamed.Request
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<T> success;
        try {
            // Decodes with the charset from the Content-Type header, falling back to UTF-8; a bad
            // charset or malformed JSON becomes a ParseError for the error listener.
            String str = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
            Logger.log(getUrl() + "------NetworkResponse:" + str);
            // parseJson may return null, which is still delivered as a success.
            T parseJson = parseJson(new JSONObject(str));
            if (parseJson != null && (parseJson instanceof ApiResult)) {
                ApiResult apiResponse = (ApiResult) parseJson;
                // Every ApiResult code goes to the account manager before the listener sees it.
                UserSession.handleErrorCode(apiResponse.code);
            }
            success = Response.success(parseJson, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            success = Response.error(new ParseError(e));
        } catch (JSONException e2) {
            success = Response.error(new ParseError(e2));
        }
        return success;
    }

    @Override // unnamed.Request
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // isPost is independent of the HTTP method, so a POST request that does not override it
        // gets no extra fields; non-POST requests get an empty map instead of null.
        if (isPost()) {
            params = HTTPParams.getInstance().readyPostParams(params);
        } else if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    public void addToQueue() {
        RequestManager.getInstance(GuangQuanApplication.getInstance()).add(this);
    }

    public void cancelRequest() {
        // Cancels every queued request sharing this tag, not only this one; an untagged request is
        // not cancelled.
        if (getTag() != null) {
            RequestManager.getInstance(GuangQuanApplication.getInstance()).cancelAll(getTag());
        }
    }

    public abstract T parseJson(JSONObject jSONObject);

    /**
     * Subclasses that return true get the POST parameters t, uid and quid (and the public URL
     * parameters when sent through MultipartHttpStack).
     */
    public boolean isPost() {
        return false;
    }

    @Override // so MultipartHttpStack, in this package, can read it
    protected String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    public void setAction(ApiAction action) {
        this.action = action;
    }

    public ApiAction getAction() {
        return action;
    }
}
