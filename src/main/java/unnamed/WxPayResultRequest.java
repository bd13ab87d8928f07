/*
 * Asks the server for the outcome of a WxPay order by its order number and returns the updated
 * coin and gem balances. fetchWxPayResult pairs the callback with a WxPayResultListener and queues
 * a POST. parseWxPayResult fills an AmountBean on status 200, and the listener routes the result
 * to onSuc or onErr with REQUEST_ID.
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

public class WxPayResultRequest extends ApiRequest {

    public static final int REQUEST_ID = WxPayResultRequest.class.hashCode();
    private String orderNum;

    public WxPayResultRequest(ApiCallback<ApiResult> listener, String orderNum) {
        super(SharedPrefs.ServerKeys.api2Server, "pay/order/wxpay_pay_result.htm", listener);
        this.orderNum = orderNum;
    }

    public static void fetchWxPayResult(ResultCallback<Integer> callback, String orderNum) {
        WxPayResultListener listener = new WxPayResultListener(callback);
        new WxPayResultRequest(listener, orderNum).addToQueue();
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseWxPayResult(json);
    }

    public ApiResult parseWxPayResult(JSONObject json) {
        ApiResult value2 = new ApiResult();
        try {
            value2.code = json.getInt("status");
            value2.message = json.getString("msg");
            // Only coin and jewel are filled, so the AmountBean's level and experience fields keep
            // their defaults, unlike the bean MyAmountRequest builds. A missing "data" on a 200
            // throws and becomes a jsonError.
            if (value2.code == 200) {
                AmountBean myAmount = new AmountBean();
                JSONObject data = json.getJSONObject("data");
                myAmount.coin = data.optLong("curr_halo");
                myAmount.jewel = data.optLong("curr_gem");

                value2.data = myAmount;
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
        // String.valueOf on a String reference returns the text "null" when orderNum is null. A
        // null order number is therefore sent as that literal rather than left out.
        params.put("order_num", String.valueOf(orderNum));
        return params;
    }

    public static class WxPayResultListener extends ApiCallback {
        private WeakReference<ResultCallback<Integer>> callbackRef;

        public WxPayResultListener(ResultCallback<Integer> callback) {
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
