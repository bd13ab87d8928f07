/*
 * Asks the api2 server whether a given user has an active activity, and reports the answer to a
 * caller's ResultCallback. fetchActiveState wraps the callback in a HasActiveCallback, builds a
 * POST request that carries the user id as "to_uid", and queues it. parseJson turns the reply into
 * an ApiResult through parseResponse, and the callback then routes it to success or failure. Every
 * callback call uses the class hash code, widened to long, as its key, so listeners can tell this
 * request apart from others.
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

/**
 * 判断用户是否是活动用户的json请求
 */
public class HasActiveRequest extends ApiRequest {

    private long userId;
    /**
     * Hash code of the class object, used as the key on every success and error delivery; widening
     * with 1L * keeps its sign, so a negative hash stays a negative key.
     */
    public static final int typeHash = HasActiveRequest.class.hashCode();

    @Override
    public Object parseJson(JSONObject response) {
        return parseResponse(response);
    }

    public HasActiveRequest(ApiCallback<ApiResult> responseListener, long userId) {
        super(SharedPrefs.ServerKeys.api2Server, "activity/hotuser/has_active.htm", responseListener);
        this.userId = userId;
    }

    public static void fetchActiveState(ResultCallback<Long> callback, long userId) {
        ApiCallback<?> listener = new HasActiveCallback(callback);
        // The unchecked cast holds because HasActiveCallback extends ApiCallback<ApiResult>.
        HasActiveRequest request = new HasActiveRequest((ApiCallback<ApiResult>) listener, userId);
        request.addToQueue();
    }

    public ApiResult parseResponse(JSONObject object) {
        ApiResult result = new ApiResult();
        try {
            result.code = object.getInt("status");
            result.message = object.getString("msg");
            // Only status 200 reads "data". When "has_active" is anything but 1, data is left
            // unset and the caller gets a 200 result with no ActIntroBean; when it is 1, the bean
            // carries the activity id from "aid".
            if (result.code == 200) {
                JSONObject mData = object.optJSONObject("data");
                int hasActive = mData.optInt("has_active");
                if (hasActive == 1) {
                    ActIntroBean bean = new ActIntroBean();
                    bean.setId(mData.optInt("aid"));
                    result.data = bean;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    public static class HasActiveCallback extends ApiCallback<ApiResult> {

        /**
         * Held weakly so a pending request does not keep the listener alive; if the listener has
         * been collected, both result paths drop the outcome silently.
         */
        private WeakReference<ResultCallback<Long>> listenerRef;

        public HasActiveCallback(ResultCallback<Long> listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> callback = listenerRef.get();
            if (callback != null) {
                callback.onErr(1L * typeHash
                        , GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(ApiResult response) {
            deliverResult(response);
        }

        public void deliverResult(ApiResult res) {
            ResultCallback<Long> listener = listenerRef.get();
            if (null != listener) {
                // A non-200 status, including the JSON error code set by parseResponse, goes to
                // onErr with the server or parse message.
                if (res.code == 200) { // 数据正常返回
                    listener.onSuc(1L* typeHash
                            , res);
                } else {
                    listener.onErr(1L * typeHash, res.message);
                }
            }
        }

    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("to_uid", String.valueOf(userId));
        return params;
    }
}
