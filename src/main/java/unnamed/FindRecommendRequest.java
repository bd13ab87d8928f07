/*
 * Loads recommendation data for a given position from common/findNewRecommend.htm. The constructor
 * is private, so fetch is the only way to build the request. fetch creates a
 * FindRecommendCallback, attaches the caller's ResultCallback, queues the request and returns it.
 * ApiResponseParser parses the reply under FIND_RECOMMEND. The callback then maps status 200 to
 * onSuc and anything else to onErr, both tagged with requestId.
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
 * 发现页推荐数据request
 */
public class FindRecommendRequest extends ApiRequest {
    /**
     * Identity hash of the class object, so it stays stable only within one run.
     */
    public static final long requestId = FindRecommendRequest.class.hashCode();
    private int position;
    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }

    private FindRecommendRequest(ApiCallback<ApiResult> listener, int position) {
        super(SharedPrefs.ServerKeys.apiServer
                , "common/findNewRecommend.htm"
                , listener);
        // This must precede parsing, because toResult passes getAction to the parser.
        this.setAction(ApiAction.FIND_RECOMMEND);
        this.position = position;
    }

    @Override
    public Map<String,String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
        queryMap.put("position", String.valueOf(position));
        return queryMap;
    }

    public ApiResult toResult(JSONObject json) {
        return ApiResponseParser.parseResponse(this.getAction(), json);
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * The request is returned so the caller can keep a handle to it. setCallback runs before
     * addToQueue so that callbackRef is set when a reply arrives.
     */
    public static FindRecommendRequest fetch(ResultCallback<Long> callback, int position) {
        FindRecommendCallback listener = new FindRecommendCallback();
        listener.setCallback(callback);
        FindRecommendRequest request = new FindRecommendRequest(listener, position);
        request.addToQueue();
        return request;
    }

    static class FindRecommendCallback extends ApiCallback {
        /**
         * Held weakly, so if the caller is collected before the reply, both paths do nothing. It
         * is not cleared after firing.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;

        private FindRecommendCallback() {

        }

        public void setCallback(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every transport failure becomes the generic network_err text, so the VolleyError
            // details are not passed on.
            ResultCallback<Long> firer = callbackRef.get();
            if (firer != null) {
                String errMsg = GuangQuanApplication.getInstance().getString(R.string.network_err);
                firer.onErr(FindRecommendRequest.requestId, errMsg);
            }
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult) response;
            handleResponse(result);
        }

        public void handleResponse(ApiResult result) {
            ResultCallback<Long> firer = callbackRef.get();
            if (firer != null) {
                if (200 == result.code) {
                    firer.onSuc(FindRecommendRequest.requestId, result);
                } else {
                    firer.onErr(FindRecommendRequest.requestId, result.message);
                }
            }
        }
    }


}
