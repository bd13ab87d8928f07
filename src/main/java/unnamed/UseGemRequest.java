/*
 * Posts a request to use one gem, identified by pid, on the api2Server host. On status 200 with a
 * data object, the reply becomes a single Notice carrying its pid, message, type and two counters;
 * otherwise only status and message are kept. send attaches the caller's ResultCallback to a
 * UseGemCallback before queuing. That callback maps 200 to onSuc and other codes to onErr, tagged
 * with requestCode.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class UseGemRequest extends ApiRequest {
    /**
     * Class identity hash used to tag both outcomes; it is only stable within one process run.
     */
    public static final long requestCode = UseGemRequest.class.hashCode();
    private long pid;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseUseGemResult(jsonObject);
    }
    public UseGemRequest(ApiCallback<ApiResult> callback, long pid) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/bag/use_gem", callback);
        this.pid=pid;
    }



    public static void send(ResultCallback<Long> resultCallback, long pid) {
        UseGemCallback innerCallback = new UseGemCallback();
        innerCallback.setCallback(resultCallback);
        UseGemRequest request = new UseGemRequest(innerCallback, pid);
        request.addToQueue();
    }
    public ApiResult parseUseGemResult(JSONObject jsonObject){
        ApiResult response = new ApiResult();
        response.code = jsonObject.optInt("status");
        response.message = jsonObject.optString("msg");
        // Data is parsed only on success. For example,
        // {"status":200,"data":{"pid":7,"total":3,"now":1}} gives a Notice with id 7, createTime 3
        // and updateTime 1, while missing keys read as 0 or an empty string.
        if (response.code == 200) {
            JSONObject val = jsonObject.optJSONObject("data");
            if(val!=null){
                Notice item = new Notice();
                item.id = val.optLong("pid");
                item.text = val.optString("msg");
                // Notice's time fields are reused to carry the "total" and "now" counts from
                // the response.
                item.createTime = val.optLong("total");
                item.updateTime = val.optLong("now");
                item.kind = val.optInt("type");
                response.data=item;
            }
        }

        return response;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        // pid is the only parameter added on top of the base ones.
        stringMap.put("pid", String.valueOf(pid));
        return stringMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }
    static class UseGemCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;

        @Override
        public void onResponse(Object o) {
            dispatchResult((ApiResult)o);
        }

        private UseGemCallback() {}

        public void setCallback(ResultCallback<Long> resultCallback) {
            // Must be called before the request is queued, because both outcome handlers read
            // callbackRef without a null check.
            this.callbackRef = new WeakReference<>(resultCallback);
        }

        @Override
        public void onErrorResponse(VolleyError ImMessage) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                resultCallback.onErr(requestCode,
                        GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatchResult(ApiResult data){
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                // Passes the whole ApiResult, not only data, so the receiver reads the
                // Notice from data.data.
                if(data.code==200) resultCallback.onSuc(requestCode, data);
                else resultCallback.onErr(requestCode, data.message);
            }
        }
    }
}
