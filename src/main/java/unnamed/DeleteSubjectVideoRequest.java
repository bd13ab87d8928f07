/*
 * Sends a POST that deletes one subject video on the api2Server host and reports the outcome
 * through a caller's ResultCallback. send builds a private inner callback, attaches the caller's
 * callback to it, then queues the request. getParams adds the target uid, video id and video name
 * to the base parameters, and parseJson reduces the reply to a status code and message. The inner
 * callback turns that result into onSuc or onErr, both tagged with requestCode.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class DeleteSubjectVideoRequest extends ApiRequest{
    /**
     * Shared by every instance and by the inner callback to tag results. It is the Class object's
     * identity hash, so the number can differ between process runs and is only meaningful within
     * one run.
     */
    public static final long requestCode = DeleteSubjectVideoRequest.class.hashCode();
    private long toUid;
    private String videoId;
    private String videoName;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseDeleteResult(jsonObject);
    }
    public DeleteSubjectVideoRequest(ApiCallback<ApiResult> callback, long toUid, String videoId, String videoName) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/subject/delete_subject_video", callback);
        this.toUid=toUid;
        this.videoId=videoId;
        this.videoName=videoName;
    }



    public static void send(ResultCallback<Long> resultCallback, long toUid, String videoId, String videoName) {
        // setCallback must run before addToQueue, because onErrorResponse and dispatchResult read
        // callbackRef without a null check.
        DeleteSubjectVideoCallback innerCallback = new DeleteSubjectVideoCallback();
        innerCallback.setCallback(resultCallback);
        DeleteSubjectVideoRequest request = new DeleteSubjectVideoRequest(innerCallback, toUid, videoId, videoName);
        request.addToQueue();
    }
    public ApiResult parseDeleteResult(JSONObject jsonObject){
        ApiResult response = new ApiResult();
        // optInt gives 0 when "status" is missing or not numeric, and optString gives an empty
        // string for a missing "msg". A malformed reply therefore becomes a non-200 result rather
        // than an exception.
        response.code = jsonObject.optInt("status");
        response.message = jsonObject.optString("msg");
        return response;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        stringMap.put("to_uid", String.valueOf(toUid));
        stringMap.put("vid", videoId);
        stringMap.put("vname", videoName);
        return stringMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }
    static class DeleteSubjectVideoCallback extends ApiCallback {
        /**
         * Held weakly so a queued request does not keep the receiver alive. Once the receiver is
         * collected, both outcomes are silently dropped.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;

        @Override
        public void onResponse(Object o) {
            dispatchResult((ApiResult)o);
        }

        private DeleteSubjectVideoCallback() {}

        public void setCallback(ResultCallback<Long> resultCallback) {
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
                // Only status 200 counts as success. A reply {"status":200} reaches onSuc with the
                // whole ApiResult, while {"status":403,"msg":"x"} reaches onErr with "x".
                if(data.code==200) resultCallback.onSuc(requestCode, data);
                else resultCallback.onErr(requestCode, data.message);
            }
        }
    }
}
