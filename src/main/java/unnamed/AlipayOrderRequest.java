/*
 * Creates an Alipay payment order on the server for a given fee and reports the outcome to a
 * caller. createAlipayOrder wraps the caller's callback in an AlipayOrderListener and queues a
 * POST that carries the fee as "payfee". parseAlipayOrder turns the JSON reply into an ApiResult,
 * and the listener then routes it to onSuc or onErr, tagged with REQUEST_ID. The callback is held
 * only weakly, so a caller that has been garbage collected receives nothing.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrderRequest extends ApiRequest {

    /**
     * This is the class's identity hash, so the number is fixed within one process run but can
     * differ between runs; compare it only against this constant.
     */
    public static final int REQUEST_ID = AlipayOrderRequest.class.hashCode();
    private String payFee;

    public AlipayOrderRequest(ApiCallback<ApiResult> listener, String payFee) {
        super(SharedPrefs.ServerKeys.api2Server, "pay/order/alipay_order_create.htm", listener);
        this.payFee = payFee;
    }

    /**
     * alipay order
     * @param callback
     * @param fee
     */
    public static void createAlipayOrder(ResultCallback<Integer> callback, String fee) {
        AlipayOrderListener listener = new AlipayOrderListener(callback);
        new AlipayOrderRequest(listener, fee).addToQueue();
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseAlipayOrder(json);
    }

    /**
     * Status 200 with a "data" object yields an AliOrder: sign holds "payInfo" and orderId holds
     * "order_num", and either is "" when absent. A missing "status" or "msg", or a missing "data"
     * on success, throws JSONException. The catch then replaces the code and message with the
     * jsonError values, so the listener reports an error rather than a success with no order.
     */
    public ApiResult parseAlipayOrder(JSONObject json) {
        ApiResult value2 = new ApiResult();
        try {
            value2.code = json.getInt("status");
            value2.message = json.getString("msg");
            if (value2.code == 200) {
                JSONObject jData = json.getJSONObject("data");
                AliOrder order = new AliOrder();
                order.sign = jData.optString("payInfo");
                order.orderId = jData.optString("order_num");
                value2.data = order;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            value2.code = ErrorCodes.jsonError.code;
            value2.message = ErrorCodes.jsonError.getMessage();
        }
        return value2;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("payfee", payFee);
        return params;
    }

    public static class AlipayOrderListener extends ApiCallback {

        private WeakReference<ResultCallback<Integer>> callbackRef;

        public AlipayOrderListener(ResultCallback<Integer> callback) {
            this.callbackRef = new WeakReference<ResultCallback<Integer>>(callback);
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Integer> callback = callbackRef.get();
            if (callback != null) {
                callback.onErr(REQUEST_ID, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void deliverResult(ApiResult result) {
            ResultCallback<Integer> callback = callbackRef.get();
            if (callback != null) {
                if (result.code == 200) {
                    callback.onSuc(REQUEST_ID, result);
                } else {
                    callback.onErr(REQUEST_ID, result.message);
                }
            }
        }

    }
}
