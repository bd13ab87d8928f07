/*
 * Creates a WxPay order for a fee and returns the parameters needed to start the payment.
 * createWxPayOrder wraps the caller's callback in a WxPayOrderListener and queues a POST with the
 * fee as "payfee". parseWxPayOrder turns the reply into an ApiResult holding a WxOrder, and the
 * listener forwards it to onSuc or onErr tagged with REQUEST_ID.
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

public class WxPayOrderRequest extends ApiRequest {

    /**
     * This is the class's identity hash, so it is fixed for the run but not across runs.
     */
    public static final int REQUEST_ID = WxPayOrderRequest.class.hashCode();
    private String payFee;

    public WxPayOrderRequest(ApiCallback<ApiResult> listener, String payFee) {
        super(SharedPrefs.ServerKeys.api2Server, "pay/order/wxpay.htm", listener);
        this.payFee = payFee;
    }

    public static void createWxPayOrder(ResultCallback<Integer> callback, String fee) {
        WxPayOrderListener listener = new WxPayOrderListener(callback);
        new WxPayOrderRequest(listener, fee).addToQueue();
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseWxPayOrder(json);
    }

    /**
     * Reads the payment parameters returned in "data".
     */
    public ApiResult parseWxPayOrder(JSONObject json) {
        ApiResult value2 = new ApiResult();
        try {
            value2.code = json.getInt("status");
            value2.message = json.getString("msg");
            // Every field is read with optString, so timestamp stays text and any absent key
            // becomes "" instead of failing. Only a missing status or msg, or a missing "data"
            // object on status 200, throws and switches the result to jsonError.
            if (value2.code == 200) {
                JSONObject jData = json.getJSONObject("data");
                WxOrder order = new WxOrder();
                order.appId = jData.optString("appid");
                order.sign = jData.optString("sign");
                order.nonceStr = jData.optString("noncestr");
                order.packageStr = jData.optString("package");
                order.partnerId = jData.optString("partnerid");
                order.prepayId = jData.optString("prepayid");
                order.timeStamp = jData.optString("timestamp");
                order.orderId = jData.optString("ordernum");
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
        // payFee goes into the map exactly as the caller passed it, with no formatting or checking
        // here.
        params.put("payfee", payFee);
        return params;
    }

    public static class WxPayOrderListener extends ApiCallback {
        private WeakReference<ResultCallback<Integer>> callbackRef;

        public WxPayOrderListener(ResultCallback<Integer> callback) {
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

        /**
         * The callback is looked up at delivery time; if it has already been collected, the reply
         * is dropped without any notice.
         */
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
