/*
 * Posts a like, with a like count, for a user in an activity to the api2Server host. send builds a
 * LikeUserCallback holding the caller's ResultCallback and a long tag, then queues the request.
 * getParams sends like_num, to_uid and aid. Parsing reads only status and msg, and unlike the
 * opt-based parsers elsewhere it uses strict getters, so a missing field becomes the jsonError
 * code.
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

public class LikeUserRequest extends ApiRequest {
    private long toUid;
    private long activityId;
    private int likeNum;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseLikeUserResult(jsonObject);
    }

    public LikeUserRequest(ApiCallback<ApiResult> callback, long toUid, long activityId, int likeNum) {
        super(SharedPrefs.ServerKeys.api2Server, "activity/hotuser/like_user.htm", callback);
        this.toUid = toUid;
        this.activityId = activityId;
        this.likeNum = likeNum;
    }

    public static void send(ResultCallback<Long> resultCallback, long toUid, long activityId, int likeNum) {
        LikeUserCallback innerCallback= new LikeUserCallback(resultCallback, toUid);
        LikeUserRequest request=new LikeUserRequest(innerCallback, toUid, activityId, likeNum);
        request.addToQueue();
    }

    /**
     * getInt and getString throw JSONException when a key is missing or has the wrong type. For
     * example, a reply with status 200 but no "msg" first sets code 200, then the getString
     * failure overwrites it with ErrorCodes.jsonError's code and message, because both reads share
     * one try block.
     */
    public ApiResult parseLikeUserResult(JSONObject jsonObject){
        ApiResult response = new ApiResult();
        try {
            response.code = jsonObject.getInt("status");
            response.message = jsonObject.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            response.code = ErrorCodes.jsonError.code;
            response.message = ErrorCodes.jsonError.getMessage();
        }
        return response;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        stringMap.put("like_num", String.valueOf(likeNum));
        stringMap.put("to_uid", String.valueOf(toUid));
        stringMap.put("aid", String.valueOf(activityId));
        return stringMap;
    }
    public static class LikeUserCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;
        /**
         * Tag passed back with every result, in place of a class-wide request code.
         */
        private long activityId;

        @Override
        public void onResponse(Object o) {
            dispatchResult((ApiResult)o);
        }

        /**
         * Takes the callback in its constructor, so the weak reference is always set before the
         * request can reply.
         */
        public LikeUserCallback(ResultCallback<Long> resultCallback, long activityId) {
            this.callbackRef = new WeakReference<>(resultCallback);
            this.activityId = activityId;
        }

        @Override
        public void onErrorResponse(VolleyError ImMessage) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                resultCallback.onErr(activityId, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatchResult(ApiResult data){
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                // Status 200 goes to onSuc and anything else to onErr with the server message;
                // both are tagged with the stored value.
                if(data.code==200) resultCallback.onSuc(activityId, data);
                else resultCallback.onErr(activityId, data.message);
            }
        }
    }
}
