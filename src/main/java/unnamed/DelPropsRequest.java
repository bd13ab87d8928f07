/*
 * Deletes an item from the bag by pid with a POST to root/bag/del_props. send wires a
 * DelPropsCallback to the caller's ResultCallback and queues the request. The parsed status and
 * msg then decide whether the caller gets onSuc or onErr.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除背包中的道具
 */
public class DelPropsRequest extends ApiRequest {
    /**
     * This is the identity hash of the class object, fixed within one run but not across runs. It
     * is the id handed to ResultCallback.
     */
    public static final long requestId = DelPropsRequest.class.hashCode();

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }
    /**
     * optInt and optString never throw, so a missing status reads as 0 and is later treated as
     * failure. data is never filled for this request.
     */
    public ApiResult toResult(JSONObject json) {
        ApiResult result = new ApiResult();
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        return result;
    }
    private long pid = 0;

    public DelPropsRequest(ApiCallback<ApiResult> listener, long pid) {
        super(SharedPrefs.ServerKeys.api2Server
                , 1
                , "root/bag/del_props"
                , listener);
        this.pid = pid;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
        queryMap.put("pid", String.valueOf(pid));
        return queryMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * setCallback must run before addToQueue, since callbackRef stays null until it is set.
     */
    public static void send(ResultCallback<Long> callback, long pid) {
        DelPropsCallback listener = new DelPropsCallback();
        listener.setCallback(callback);
        new DelPropsRequest(listener, pid).addToQueue();
    }

    static class DelPropsCallback extends ApiCallback {
        /**
         * The reference is weak, so a caller that has been collected is simply skipped. Unlike the
         * soft-reference callbacks, it is not cleared after firing.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;
        private DelPropsCallback() {

        }
        public void setCallback(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> firer = callbackRef.get();
            if (firer != null) {
                //协议出错
                String errMsg = GuangQuanApplication.getInstance().getString(R.string.network_err);
                // Transport failures pass null as the id, while server-side failures below pass
                // requestId.
                firer.onErr(null, errMsg);
            }
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult)response;
            handleResponse(result);
        }

        public void handleResponse(ApiResult result) {
            ResultCallback<Long> firer = callbackRef.get();
            if (firer != null) {
                // Only status 200 counts as success. Any other code, including 0 from a missing
                // status, goes to onErr with the server's msg.
                if (result.code == 200) {
                    firer.onSuc(DelPropsRequest.requestId, result);
                }else{
                    firer.onErr(DelPropsRequest.requestId, result.message);
                }
            }
        }
    }
}
