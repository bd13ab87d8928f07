/*
 * Sends a like on a picture with a given count and reports only whether the server accepted it.
 * likePic creates a LikePicListener keyed by picId and queues a POST carrying like_num, ownerid
 * and pid. parseLikePic keeps only status and msg, and the listener forwards the outcome to a
 * weakly held callback with the picture id as its key.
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

public class SendPicLikeRequest extends ApiRequest {

    private long picId;
    private long ownerId;
    private int likeNum;

    public SendPicLikeRequest(ApiCallback<ApiResult> listener, long picId, long ownerId, int likeNum) {
        super(SharedPrefs.ServerKeys.api2Server, "app/show/like_pic.htm", listener);
        this.picId = picId;
        this.ownerId = ownerId;
        this.likeNum = likeNum;
    }

    /**
     * 赞图片
     * @param callback
     * @param picId
     * @param ownerId
     * @param likeNum
     */
    public static void likePic(ResultCallback<Long> callback, long picId, long ownerId, int likeNum) {
        // Using picId as the key lets one callback that likes several pictures tell which reply
        // belongs to which picture.
        LikePicListener listener = new LikePicListener(callback, picId);
        new SendPicLikeRequest(listener, picId, ownerId, likeNum).addToQueue();
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseLikePic(json);
    }


    /**
     * No "data" is read, so a success result carries null data. If "status" or "msg" is missing,
     * getInt or getString throws and the result becomes jsonError, which then reaches onErr.
     */
    public ApiResult parseLikePic(JSONObject json) {
        ApiResult value2 = new ApiResult();
        try {
            value2.code = json.getInt("status");
            value2.message = json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            value2.code = ErrorCodes.jsonError.code;
            value2.message = ErrorCodes.jsonError.getMessage();
        }
        return value2;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // All three values are sent as decimal text; for example, likeNum 3 goes out as like_num
        // "3".
        Map<String, String> params = super.getParams();
        params.put("like_num", String.valueOf(likeNum));
        params.put("ownerid", String.valueOf(ownerId));
        params.put("pid", String.valueOf(picId));
        return params;
    }

    public static class LikePicListener extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;
        private long key;

        public LikePicListener(ResultCallback<Long> callback, long key) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
            this.key = key;
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {

                // Every network failure maps to the same generic text, whatever the VolleyError
                // says.
                callback.onErr(key, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        /**
         * Only code 200 counts as success. Any other code, including the jsonError code set by the
         * parser, delivers result.message to onErr.
         */
        public void deliverResult(ApiResult result) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                if (result.code == 200) {
                    callback.onSuc(key, result);
                } else {
                    callback.onErr(key, result.message);
                }
            }
        }

    }
}
