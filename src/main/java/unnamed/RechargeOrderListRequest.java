/*
 * Loads a page of recharge orders by POST, 20 at a time starting from lastId, into a RecordList of
 * RecordItem entries. The result goes to a weakly held ResultCallback. fetchRechargeOrders creates
 * the listener with the cursor and sets its callback before queuing. The listener then passes that
 * cursor back as the key of onSuc and onErr.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeOrderListRequest extends ApiRequest {
    static class RechargeOrderListener extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;
        /**
         * Set from the constructor's lastId argument and passed as the first argument of every
         * callback.
         */
        private long userId;

        public RechargeOrderListener(long lastId){
            this.userId = lastId;
        }

        /**
         * Must run before any reply arrives, because deliverResult and onErrorResponse call
         * callbackRef.get() without a null check on the reference.
         */
        public void setCallback(ResultCallback<Long> callback){
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        public void deliverResult(ApiResult result){
            ResultCallback<Long> callback = callbackRef.get();
            if(callback!=null){
                if(result.code == 200){
                    callback.onSuc(userId, result);
                }else{
                    callback.onErr(userId, result.message);
                }
            }
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult)response);
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            ResultCallback<Long> callback = callbackRef.get();
            if(callback!=null){
                callback.onErr(userId, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }
    }
    private final long lastId;

    @Override
    public Object parseJson(JSONObject response) {
        return parseOrderList(response);
    }

    public RechargeOrderListRequest(ApiCallback<ApiResult> listener, long lastId){
        super(SharedPrefs.ServerKeys.api2Server, "pay/order/personal_recharge.htm", listener);
        this.lastId = lastId;
    }

    public static void fetchRechargeOrders(ResultCallback<Long> callback, long lastId){
        RechargeOrderListener listener = new RechargeOrderListener(lastId);
        // Set here, before addToQueue, so no reply can reach the listener before its reference
        // exists.
        listener.setCallback(callback);
        new RechargeOrderListRequest(listener,lastId).addToQueue();
    }

    public ApiResult parseOrderList(JSONObject response) {
        ApiResult result = new ApiResult();
        result.code = response.optInt("status");
        result.message = response.optString("msg");
        if (result.code == 200) {
            try {
                JSONObject data = response.optJSONObject("data");
                // A 200 reply without a data object leaves result.data null rather than an empty
                // RecordList.
                if(data!=null){
                    RecordList pageParts = new RecordList();
                    JSONArray array = data.optJSONArray("list");
                    pageParts.id = data.optLong("lastid");
                    if(array!=null && array.length()>0){
                        int size = array.length();
                        ArrayList<RecordItem> pages = new ArrayList<RecordItem>(size);
                        for(int i=0; i<size; i++){
                            RecordItem partItem = new RecordItem();
                            // Each RecordItem takes its values from the JSON keys exactly as
                            // paired on these lines. An element that is not an object makes
                            // optJSONObject return null, and the resulting exception is caught
                            // below.
                            partItem.id = array.optJSONObject(i).optLong("create_time");
                            partItem.uid = array.optJSONObject(i).optLong("end_pay_time");
                            partItem.time = array.optJSONObject(i).optLong("pay_amount");
                            partItem.type = array.optJSONObject(i).optInt("pay_platform");
                            partItem.amount = array.optJSONObject(i).optLong("uid");
                            pages.add(partItem);
                        }
                        pageParts.items = pages;
                    }
                    result.data = pageParts;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = ErrorCodes.jsonError.code;
                result.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("lastid", String.valueOf(lastId));
        // The page size is fixed at 20.
        params.put("ps",String.valueOf(20));
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
