/*
 * Loads the current user's coin, gem and experience figures with a POST and delivers them to a
 * callback. fetchMyAmount pairs a weakly held callback with a MyAmountListener. parseMyAmount
 * builds the ApiResult, and the listener passes it on with key 0L in every case.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's balance and experience; the parsed AmountBean is handed to the
 * callback inside the ApiResult.
 */
public class MyAmountRequest extends ApiRequest {

    public MyAmountRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.api2Server, "pay/cost/my_amount.htm", listener);
    }

    /**
     * 我的光圈币
     * @param callback
     */
    public static void fetchMyAmount(ResultCallback<Long> callback) {
        MyAmountListener listener = new MyAmountListener(callback);
        new MyAmountRequest(listener).addToQueue();
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseMyAmount(json);
    }

    /**
     * Reads the user's level/experience ("user_exp") and account balance ("my_amount") from "data".
     */
    public ApiResult parseMyAmount(JSONObject json) {
        ApiResult value2 = new ApiResult();
        try {
            value2.code = json.getInt("status");
            value2.message = json.getString("msg");
            // On status 200, both "data.user_exp" and "data.my_amount" must be objects. If either
            // is missing, getJSONObject throws and the catch turns the result into a jsonError, so
            // a partial payload never reaches onSuc. Numeric fields use optLong and optInt, so an
            // absent key inside those objects becomes 0 rather than an error.
            if (value2.code == 200) {
                JSONObject uexp = json.getJSONObject("data").getJSONObject("user_exp");
                JSONObject my_amount = json.getJSONObject("data").getJSONObject("my_amount");
                AmountBean m = new AmountBean();
                m.coin = my_amount.optLong("curr_halo");
                m.jewel = my_amount.optLong("curr_gem");
                m.level = uexp.optInt("level");
                m.fee = uexp.optLong("currentLevelExp");
                m.bonus = uexp.optLong("remainExp");
                m.expireTime = my_amount.optLong("in_tote_halo");
                value2.data = m;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            value2.code = ErrorCodes.jsonError.code;
            value2.message = ErrorCodes.jsonError.getMessage();;
        }

        return value2;
    }

    /**
     * It carries no per-request key: success, server error and network error all pass 0L. A
     * callback that issues several amount fetches therefore cannot tell the replies apart by key.
     */
    public static class MyAmountListener extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;

        public MyAmountListener(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Any Volley failure, whatever its cause, is reported as the app's network_err
                // string; nothing is sent if the callback has already been collected.
                callback.onErr(0L, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void deliverResult(ApiResult result) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                if (result.code == 200) {
                    callback.onSuc(0L, result);
                } else {
                    callback.onErr(0L, result.message);
                }
            }
        }

    }

}
