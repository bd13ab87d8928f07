/*
 * Posts an item pid to "root/bag/use_exp" and maps the "data" of a 200 reply into a Notice.
 * execute routes the reply through a UseExpListener, which holds the callback weakly. Every
 * outcome is reported under the class-wide PID constant rather than the pid that was sent.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class UseExpRequest extends ApiRequest {

    // Key passed to the callback to identify this request's results
    public static final long PID = UseExpRequest.class.hashCode();

    /**
     * The item id sent as the "pid" form field.
     */
    private long pid;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public UseExpRequest(ApiCallback<ApiResult> listener, long pid) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/bag/use_exp", listener);
        this.pid = pid;
    }

    public static void execute(ResultCallback<Long> callback, long pid) {
        UseExpListener listener = new UseExpListener();
        listener.setCallback(callback);
        UseExpRequest request = new UseExpRequest(listener, pid);
        request.addToQueue();
    }

    /**
     * Notice serves only as a carrier: id comes from pid, text from msg, createTime from total,
     * updateTime from now and kind from type. Readers must therefore take createTime as "total"
     * and updateTime as "now". Missing fields become 0 or "". A non-200 status or a missing "data"
     * leaves data null.
     */
    public ApiResult parseResult(JSONObject source) {
        ApiResult result = new ApiResult();
        result.code = source.optInt("status");
        result.message = source.optString("msg");
        if (result.code == 200) {
            JSONObject data = source.optJSONObject("data");
            if (data != null) {
                Notice notice = new Notice();
                notice.id = data.optLong("pid");
                notice.text = data.optString("msg");
                notice.createTime = data.optLong("total");
                notice.updateTime = data.optLong("now");
                notice.kind = data.optInt("type");
                result.data = notice;
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("pid", String.valueOf(pid));
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    static class UseExpListener extends ApiCallback<ApiResult> {

        private WeakReference<ResultCallback<Long>> callbackRef;

        /**
         * Private, so only execute creates listeners.
         */
        private UseExpListener() {
        }

        /**
         * Must be called before the reply arrives, because both handlers read callbackRef.
         */
        public void setCallback(ResultCallback<Long> callback) {
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Network failures report the app's localized network-error string.
                callback.onErr(PID, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(ApiResult response) {
            handleResult(response);
        }

        public void handleResult(ApiResult result) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Only 200 counts as success, the same code parseResult requires before building a
                // Notice.
                if (result.code == 200) {
                    callback.onSuc(PID, result);
                } else {
                    callback.onErr(PID, result.message);
                }
            }
        }
    }
}
