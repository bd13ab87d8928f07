/*
 * Posts an exchange order with the given payfee string to pay/order/exchange.htm. On status 200 it
 * reads the user's updated balances into an AmountBean. send pairs the request with an
 * ExchangeOrderCallback. That callback turns the parsed ApiResult into onSuc or onErr on a weakly
 * held ResultCallback, always tagged with requestId.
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

public class ExchangeOrderRequest extends ApiRequest {
    /**
     * Declared int, unlike the long ids of the other requests, so every callback path widens it to
     * long.
     */
    public static final int requestId = ExchangeOrderRequest.class.hashCode();

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }

    @Override
    public boolean isPost() {
        return true;
    }

    private String payFee;

    public ExchangeOrderRequest(ApiCallback<ApiResult> listener, String payFee){
        super(SharedPrefs.ServerKeys.api2Server
                ,"pay/order/exchange.htm"
                ,listener);

        this.payFee = payFee;
    }

    public static void send(ResultCallback<Long> callback, String payFee){
        ExchangeOrderCallback listener = new ExchangeOrderCallback(callback);
        ExchangeOrderRequest request = new ExchangeOrderRequest(listener, payFee);
        request.addToQueue();
    }

    public ApiResult toResult(JSONObject json) {
        ApiResult result = new ApiResult();
        try {
            // getInt and getString throw JSONException when status or msg is missing. Such a reply
            // becomes the jsonError code and message instead of a partial result.
            result.code = json.getInt("status");
            result.message = json.getString("msg");
            // On 200 the data object and both balance keys are required. If any is missing, the
            // catch replaces the 200 with jsonError, so the caller ends up in onErr.
            if (result.code == 200) {
                JSONObject data = json.getJSONObject("data");
                AmountBean amountBean = new AmountBean();
                amountBean.coin = data.getLong("curr_halo");
                amountBean.jewel = data.getLong("curr_gem");
                result.data = amountBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
        queryMap.put("payfee", payFee);
        return queryMap;
    }

    public static class ExchangeOrderCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;
        public ExchangeOrderCallback(ResultCallback<Long> callback){
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> firer = callbackRef.get();
            if (null != firer) {
                String errMsg = GuangQuanApplication.getInstance().getString(R.string.network_err);
                // Every Volley error is reported as the localized network_err string, and the
                // error details are dropped.
                firer.onErr((long) ExchangeOrderRequest.requestId, errMsg);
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
                if (200 == result.code) {
                    firer.onSuc((long) ExchangeOrderRequest.requestId, result);
                }else{
                    firer.onErr((long) ExchangeOrderRequest.requestId, result.message);
                }
            }
        }
    }
}
