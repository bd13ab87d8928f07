/*
 * Loads a live scene and the room's user list. fetchScene creates a SceneCallback, attaches the
 * listener, and queues a POST with rid and sid. parseResult builds RoomMembers from r_list and a
 * LiveRoom from scene. It resolves the scene's gift ids against the gifts GiftMountManager already
 * holds. Status 200 reaches onSuc and other statuses reach onErr, both tagged with requestId;
 * network errors are not forwarded.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取直播场景信息和房间用户列表的请求类
 */
public class SceneRequest extends ApiRequest {

    /**
     * Tag handed to the listener with each result. It comes from the class's identity hashCode, so
     * it is fixed only within one process run.
     */
    public static final long requestId = SceneRequest.class.hashCode();

    private long roomId;

    private String sid;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public SceneRequest(ApiCallback<ApiResult> callback,
                        long roomId, String sid) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/scene/single", callback);
        this.roomId = roomId;
        this.sid = sid;
    }

    /**
     * @参数 listener 获取结果的回调
     * @参数 roomId 房间Id
     * @参数 sid 场景sid
     * */
    public static void fetchScene(final ResultCallback<Long> listener, long roomId, String sid) {
        SceneCallback callback = new SceneCallback();
        // setCallback has to come before queueing, because deliverResult calls get on callbackRef,
        // which is null until set.
        callback.setCallback(listener);
        SceneRequest request = new SceneRequest(callback, roomId, sid);
        // 添加到队列中
        request.addToQueue();
    }

    /**
     * 对返回的res提取参数
     * @参数 object 网络返回的res
     * @返回需要的数据
     * */
    public ApiResult parseResult(JSONObject object) {
        ApiResult result = new ApiResult();
        // All reads use opt, so nothing throws and there is no JSONException handling. A missing
        // status gives 0, which is treated as failure.
        result.code = object.optInt("status");// 状态码
        result.message = object.optString("msg");// msg
        if (result.code == 200) {// 请求成功
            JSONObject jData = object.optJSONObject("data");
            // If data is missing, the result keeps its 200 code with no data, so onSuc receives an
            // ApiResult whose data is unset.
            if (jData != null) {
                RoomMembers members = new RoomMembers();
                JSONArray jUsers = jData.optJSONArray("r_list");// 房间用户列表
                // members is set only when r_list has entries. Each entry yields uid, nickname and
                // avatar_s, in server order.
                if (jUsers != null && jUsers.length() > 0) {
                    ArrayList<SimpleUser> users = new ArrayList<SimpleUser>();
                    for (int i = 0; i < jUsers.length(); i++) {
                        SimpleUser user = new SimpleUser();
                        user.setUid(jUsers.optJSONObject(i).optLong("uid"));
                        user.setNickname(jUsers.optJSONObject(i).optString("nickname"));
                        user.setAvatar(jUsers.optJSONObject(i).optString("avatar_s"));
                        users.add(user);
                    }
                    members.members = users;
                }

                JSONObject jSceneInfo = jData.optJSONObject("scene");// 场景信息
                if (jSceneInfo != null) {
                    LiveRoom room = new LiveRoom();
                    room.sid = jSceneInfo.optString("sid");// 场景的sid
                    room.title = jSceneInfo.optString("title");// 标题
                    room.h5Url = jSceneInfo.optString("h5url");// H5地址
                    room.copyright = jSceneInfo.optString("copyright");// 版权信息
                    room.aHalo = jSceneInfo.optLong("a_halo");
                    room.aUnion = jSceneInfo.optString("a_union");
                    // can_count is an integer flag: any non-zero value, such as 1 or 2, becomes
                    // true, and 0 or a missing key becomes false.
                    room.canCount = jSceneInfo.optInt("can_count") != 0;
                    room.imgLogoUrl = jSceneInfo.optString("imgLogoUrl");
                    room.imgPendantUrl = jSceneInfo.optString("imgPendantUrl");
                    room.giftPids = jSceneInfo.optString("gift_pids");// 礼物id列表，逗号分隔

                    if (!TextUtils.isEmpty(room.giftPids) && !room.giftPids.equalsIgnoreCase("null")) {// 当Id不为空/null
                        // For example, "3,7" splits into 3 and 7 and each is looked up. gifts is
                        // created before the lookups, so if no id is known the list is empty, not
                        // absent.
                        String[] ids = room.giftPids.split(",");// 解析礼物的id
                        room.gifts = new ArrayList<GiftBean>();
                        for (String id : ids) {
                            // 按id取本地礼物，找不到的跳过
                            GiftBean gf = GiftMountManager.getInstance().getGift(Integer.valueOf(id));
                            if (gf != null) {
                                room.gifts.add(gf);
                            }
                        }
                    }

                    // host holds the scene LiveRoom. It stays unset when the response has no scene
                    // object.
                    members.host = room;
                }
                result.data = members;
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("rid", String.valueOf(roomId));// 房间的ID
        params.put("sid", sid);// 房间的SID
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * 请求结果的回调
     * */
    static class SceneCallback extends ApiCallback {

        /**
         * Weak, and set only through setCallback. A collected listener means results are dropped.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;

        private SceneCallback() {
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult) response;
            deliverResult(result);
        }

        public void setCallback(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // 网络错误时不回调
        }

        // 当网络加载成功，解析数据之后的处理
        public void deliverResult(ApiResult result) {
            // Status 200 passes the RoomMembers result to onSuc, and anything else passes msg to
            // onErr. Both branches use requestId as the tag.
            ResultCallback<Long> response = callbackRef.get();
            if (response == null)
                return;
            if (result.code == 200) {// 成功的回调
                response.onSuc(requestId, result);
            } else {// 失败的回调
                response.onErr(requestId, result.message);
            }
        }
    }

}
