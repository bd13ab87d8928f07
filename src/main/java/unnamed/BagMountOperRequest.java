/*
 * Sends a POST to the "root/bag/mount_oper" path on api2Server with an operation type and a bag
 * id, and reports the outcome to a ResultCallback<Long>. start wraps the caller's listener in a
 * BagMountOperCallback, passes that to the request and queues it. The JSON reply becomes an
 * ApiResult whose data is the "isUse" integer on status 200. Success and failure both reach the
 * listener with -100L as the first argument.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class BagMountOperRequest extends ApiRequest {
    private int operType;
    private long bagId;

    public BagMountOperRequest(int operType, long bagId,
                               ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.api2Server, 1,
                "root/bag/mount_oper", listener);
        this.operType = operType;
        this.bagId = bagId;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("opertype", String.valueOf(operType));
        // The bag id goes under the "pid" key.
        params.put("pid", String.valueOf(bagId));
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * optInt and optString never throw: a missing status gives code 0, which is handled as a
     * failure, and a missing msg gives "". data stays null unless the status is 200 and a "data"
     * object exists; it then holds isUse as a boxed Integer, or 0 when that key is absent.
     */
    public ApiResult parseResponse(JSONObject json) {
        ApiResult response = new ApiResult();
        response.code = json.optInt("status");
        response.message = json.optString("msg");
        if (response.code == 200) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                response.data = data.optInt("isUse");
            }
        }
        return response;
    }

    public static void start(ResultCallback<Long> callback, int operType, long bagId) {
        BagMountOperCallback listener = new BagMountOperCallback();
        // Must run before the request can complete, because onErrorResponse and deliver read
        // listenerRef without a null check.
        listener.setListener(callback);
        ApiRequest request = new BagMountOperRequest(operType, bagId, listener);
        request.addToQueue();
    }

    static class BagMountOperCallback extends ApiCallback {
        /**
         * A weak reference, so if the listener is collected before the reply arrives, the result
         * is dropped without notice.
         */
        private WeakReference<ResultCallback<Long>> listenerRef;

        private BagMountOperCallback() {
        }

        @Override
        public void onResponse(Object o) {
            deliver((ApiResult) o);
        }

        public void setListener(ResultCallback<Long> listener) {
            this.listenerRef = new WeakReference<ResultCallback<Long>>(listener);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> listener = listenerRef.get();
            if (listener != null) {
                // Every transport failure shows the same network_err text; the VolleyError's
                // details are not passed on.
                listener.onErr(-100L, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void deliver(ApiResult response) {
            ResultCallback<Long> listener = listenerRef.get();
            if (listener != null) {
                if (response.code == 200) {
                    // The whole ApiResult is handed over, so the isUse value must be read from
                    // response.data.
                    listener.onSuc(-100L, response);
                } else {
                    listener.onErr(-100L, response.message);
                }
            }
        }
    }
}
