/*
 * Sends likes for a user in a live room. likeLive wraps the listener in a LikeLiveCallback that
 * remembers the room id, then queues a POST to app/lss/like_live.htm with like_num, to_uid and
 * rid. parseResult keeps only status and msg, so a successful result carries no data. Every reply,
 * whether success, server error or network error, is tagged with the room id so the caller knows
 * which room it concerns.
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
 *
 * 这个是点赞请求类
 */
public class LikeLiveRequest extends ApiRequest {

    private long roomId;// 房间号

    private long toUid;// 被点赞的用户

    /**
     * Sent as like_num exactly as given, with no range check here.
     */
    private int likeNum;// 点赞数

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public LikeLiveRequest(ApiCallback<ApiResult> callback, long roomId, long toUid, int likeNum) {
        super(SharedPrefs.ServerKeys.api2Server, "app/lss/like_live.htm", callback);
        this.roomId = roomId;
        this.toUid = toUid;
        this.likeNum = likeNum;
    }

    /**
     *
     *  点赞操作
     *  @参数 listener 点赞结果回调
     *  @参数 roomId 房间号
     *  @参数 toUid 点赞对象
     *  @参数 likeNum 点赞数
     * */
    public static void likeLive(final ResultCallback<Long> listener, long roomId, long toUid, int likeNum) {
        // 回调类包装实例的构造
        LikeLiveCallback callback = new LikeLiveCallback(listener, roomId);
        // 点赞网络请求的构造
        LikeLiveRequest request = new LikeLiveRequest(callback, roomId, toUid, likeNum);
        // 将该点赞请求放到请求队列中
        request.addToQueue();
    }

    /**
     * 对返回的data进行参数的提取，主要用于下一步的结果回调判断
     * @参数 object 返回的data
     * @返回解析后的结果
     * */
    public ApiResult parseResult(JSONObject object) {
        ApiResult result = new ApiResult();
        try {
            // Both keys are required. A missing one replaces them with the jsonError code and
            // message.
            result.code = object.getInt("status");
            result.message = object.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     *
     * 对点赞请求中携带参数的封装
     *@返回 请求参数
     * */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Adds to the base params, so a base key with the same name would be overwritten. Values
        // are sent as decimal strings.
        Map<String, String> params = super.getParams();
        params.put("like_num", String.valueOf(likeNum));
        params.put("to_uid", String.valueOf(toUid));
        params.put("rid", String.valueOf(roomId));
        return params;
    }
    
    public static class LikeLiveCallback extends
            ApiCallback {
        // 结果回调的弱引用
        private WeakReference<ResultCallback<Long>> callbackRef;
        // 房间号
        private long roomId;

        public LikeLiveCallback(ResultCallback<Long> callback, long roomId) {
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
            this.roomId = roomId;
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult) response;
            deliverResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A collected listener drops the error. Otherwise the listener gets the localized
            // network_err text, tagged with the room id.
            ResultCallback<Long> response = callbackRef.get();
            if (response == null)
                return;
            response.onErr(roomId, GuangQuanApplication.getInstance().getString(R.string.network_err));
        }

        /**
         *
         * 处理结果
         * */
        public void deliverResult(ApiResult result) {
            ResultCallback<Long> response = callbackRef.get();
            if (response == null)
                return;
            if (result.code == 200) {
                // 如果成功，则回传房间号
                response.onSuc(roomId, result);
            } else {
                // Non-200 statuses pass the server's msg to onErr, tagged with the same room id
                // used on success.
                response.onErr(roomId, result.message);
            }
        }
    }

}
