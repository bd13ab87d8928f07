/*
 * Creates a live room for the current user. createLive wraps the listener in a CreateLiveCallback
 * and queues a POST to app/qlss/create_live.htm with only the base params. On status 200,
 * parseResult builds StreamingData with room, stream and balance details, updates the session
 * User's level and experience, and builds the scene list. The callback then routes the result to
 * onSuc or onErr with a tag of 0.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 创建直播间的请求
 */
public class CreateLiveRequest extends ApiRequest {

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    /**
     * Takes a CreateLiveCallback, not a general ApiCallback, so a caller that does not use
     * createLive must build one itself.
     */
    public CreateLiveRequest(CreateLiveCallback callback) {
        super(SharedPrefs.ServerKeys.api2Server, "app/qlss/create_live.htm", callback);
    }

    /**
     *
     * 创建房间的操作
     * @参数 listener 创建房间结果的回调
     * */
    public static void createLive(final ResultCallback<Long> listener) {
        CreateLiveCallback callback = new CreateLiveCallback(listener);
        CreateLiveRequest request = new CreateLiveRequest(callback);
        request.addToQueue();
    }

    /**
     * 解析来自网络的res
     * @参数 object 从网络那边传来未解析的res
     * @返回解析后的结果
     * */
    public ApiResult parseResult(JSONObject object) {
        // status and msg are required. If either is missing, the result gets the jsonError code
        // and message.
        ApiResult result = new ApiResult();
        try {
            result.code = object.getInt("status");// 状态码
            result.message = object.getString("msg");// 信息
            if (result.code == 200) {
                StreamingData streamingData = new StreamingData();
                JSONObject data = object.getJSONObject("data");// data返回
                // live_info and my_amount are required: getJSONObject throws when either is
                // missing, and that turns the whole result into the jsonError result.
                JSONObject liveInfo = data.getJSONObject("live_info");// 房间信息
                if (liveInfo != null) {
                    streamingData.createTime = liveInfo.optLong("create_time");// 创建时间
                    streamingData.roomId = liveInfo.optInt("rid");// 房间id
                    streamingData.streamJson = liveInfo.optString("stream");// 流信息
                    streamingData.url = liveInfo.optString("shareDoc");
                }
                JSONObject currency = data.getJSONObject("my_amount");// 用户余额
                if (currency != null) {
                    streamingData.jewel = currency.optLong("curr_gem");
                    streamingData.coin = currency.optLong("curr_halo");
                    streamingData.totalCoin = currency.optLong("in_tote_halo");
                    streamingData.costJewel = currency.optLong("out_tote_gem");
                }

                // Overwrites level, score and experience on the shared session User with this
                // response's values, as entering a room does.
                User user = UserSession.getUser();
                user.setLevel(data.optInt("userType"));
                JSONObject currentLevel = data.optJSONObject("user_exp");// 用户经验信息
                user.setScore(currentLevel.optInt("level"));// 用户等级
                user.setJoinTime(currentLevel.optLong("currentLevelExp"));
                user.setLastActive(currentLevel.optLong("remainExp"));
                // isSchool defaults to false and schMil to 0 when absent.
                streamingData.isLive = data.optBoolean("isSchool", false);
                streamingData.updateTime = data.optLong("schMil");
                // data is assigned before the scene list is built. Because it is the same object,
                // the rooms added below still reach the caller.
                result.data = streamingData;

                // 场景列表，末尾追加普通直播
                JSONArray scenes = data.optJSONArray("scene_list");
                // rooms is created only when scene_list has entries, then gets one room per scene
                // in server order plus one extra entry at the end. For example, two scenes give
                // three rooms, the third being the extra one. No scenes leaves rooms at its
                // default.
                if (scenes != null && scenes.length() > 0) {
                    streamingData.rooms = new ArrayList<LiveRoom>();
                    for (int i = 0; i < scenes.length(); i++) {
                        LiveRoom liveRoom = new LiveRoom();
                        JSONObject jRoom = scenes.getJSONObject(i);
                        liveRoom.sid = jRoom.optString("sid");// 房间的sid
                        liveRoom.title = jRoom.optString("title");// 房间的标题
                        streamingData.rooms.add(liveRoom);
                    }
                    LiveRoom liveRoom = new LiveRoom();
                    liveRoom.sid = "";
                    liveRoom.title = "普通直播";
                    streamingData.rooms.add(liveRoom);
                }
            }
        } catch (JSONException e) {
            // json解析失败
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    public static class CreateLiveCallback extends
            ApiCallback {

        /**
         * Held weakly so the pending request does not keep the listener reachable. If the listener
         * has been collected, the result is dropped.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;

        public CreateLiveCallback(ResultCallback<Long> callback) {
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult) response;
            deliverResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A network failure reports the localized network_err string, not the VolleyError's
            // own message, tagged with 0.
            ResultCallback<Long> response = callbackRef.get();
            if (response == null)
                return;
            // 请求错误时的回调
            response.onErr(0L, GuangQuanApplication.getInstance().getString(R.string.network_err));
        }

        /**
         * 根据请求结果为成功还是失败执行对应的回调
         *
         * @参数 response 回调来自网络请求的封装
         * */
        public void deliverResult(ApiResult response) {
            ResultCallback<Long> listener = callbackRef.get();
            if (listener == null)
                return;
            // The tag is 0 in both branches, so it carries no request or room identity. Status 200
            // passes the StreamingData result to onSuc, and other codes pass the server message to
            // onErr.
            if (response.code == 200) {
                listener.onSuc(0L, response);
            } else {
                listener.onErr(0L, response.message);
            }
        }
    }

}
