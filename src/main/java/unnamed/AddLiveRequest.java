/*
 * Enters a live room. addLive wraps the listener in an AddLiveCallback, then queues a POST to
 * app/lss/add_live.htm that carries rid and to_uid. When the reply arrives, parseJson hands it to
 * parseResult. parseResult builds a PostInfo for the room and also writes level, experience and
 * mount data into the session User. AddLiveCallback.onResponse then forwards the ApiResult to the
 * listener, tagged with requestId: status 200 goes to onSuc and any other code goes to onErr.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.graphics.Color;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 这个是进入房间的类
 *
 */
public class AddLiveRequest extends ApiRequest {
    
    /**
     * Tag passed to the listener with every result, so a listener shared between requests can tell
     * these replies apart. It comes from the class's identity hashCode, so it is fixed within one
     * process run but should not be stored or compared across runs.
     */
    public static final long requestId = AddLiveRequest.class.hashCode();
    
    // 房间Id
    private long roomId;
    
    // 目标用户的id
    private long toUid;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }
    
    /**
     * Stores the room and target user for getParams. The callback goes to ApiRequest together with
     * the server key and path.
     */
    public AddLiveRequest(ApiCallback<ApiResult> callback,
                          long roomId, long toUid) {
        super(SharedPrefs.ServerKeys.api2Server, "app/lss/add_live.htm",
                callback);
        this.roomId = roomId;
        this.toUid = toUid;
    }
    /**
     * 进入一个房间，结果通过回调传回
     * @参数 listener 进入房间成功与否的回调
     * @参数 roomId 房间号
     * @参数 toUid 目标用户的id
     * */
    public static void addLive(final ResultCallback<Long> listener,
                               long roomId, long toUid) {
        // The callback holds the listener only weakly, so if the caller has been collected by the
        // time the reply arrives, the result is dropped.
        AddLiveCallback callback = new AddLiveCallback(listener);
        AddLiveRequest request = new AddLiveRequest(callback, roomId, toUid);
        // 加入请求队列
        request.addToQueue();
    }

    /**
     * 解析响应数据，并更新当前用户的信息
     * @参数 object 从网络那边传来未解析的res
     * @返回解析后的结果
     * */
    public ApiResult parseResult(JSONObject object) {
        // status and msg are read first with getInt and getString. A missing key throws
        // JSONException, which turns the whole result into the jsonError code and message below.
        ApiResult result = new ApiResult();
        try {
            result.code = object.getInt("status");
            result.message = object.getString("msg");
            // Only status 200 carries data. Any other status returns just code and message, leaves
            // data unset and does not touch the session user.
            if (result.code == 200) {
                // Each live_info key is copied into the PostInfo field named on its line. When
                // reading this PostInfo elsewhere, go by this mapping and not by the field names.
                PostInfo live = new PostInfo();
                JSONObject jData = object.getJSONObject("data");
                JSONObject jLive = jData.optJSONObject("live_info");
                live.createTime = jLive.optLong("create_time");// 房间创建的时间
                live.priority = jLive.optInt("live_num");
                live.status = jLive.optInt("like_num");
                live.id = jLive.optLong("rid");// 房间Id
                live.type = jLive.optInt("look_num");
                live.title = jLive.optString("chartid");
                live.cover = jLive.optString("shareDoc");
                // vip is optional. Without it, the PostInfo fields filled in this block keep their
                // defaults.
                JSONObject jvip = jData.optJSONObject("vip");
                if (jvip != null) {
                    live.content = jvip.optString("name");
                    live.location = jvip.optString("pic");
                    live.shareCount = jvip.optInt("pid");
                    live.updateTime = jvip.optLong("uid");
                    live.replyCount = jvip.optInt("gem");
                }
                JSONArray jMembers = jData.optJSONArray("live_members");
                // tags is created only when live_members has entries; an absent or empty array
                // leaves it at its default. Each entry supplies avatar_s, uid and relation, so two
                // members give a two-element list in server order.
                if (jMembers != null && jMembers.length() > 0) {
                    live.tags = new ArrayList<SimpleUser>();
                    for (int i = 0; i < jMembers.length(); i++) {
                        SimpleUser simpleUser = new SimpleUser();
                        simpleUser.setAvatar(jMembers.getJSONObject(i).optString(
                                "avatar_s"));// 用户的头像
                        simpleUser.setUid(jMembers.getJSONObject(i).optInt("uid"));
                        simpleUser.setRelation(jMembers.getJSONObject(i).optInt(
                                "relation"));// 与当前用户的关系
                        live.tags.add(simpleUser);
                    }
                }
                // startTime is first taken from user.curr_halo. It is overwritten below with
                // vip_user.curr_halo when vip_user parses to a non-null owner, so the vip value
                // wins when both exist.
                live.author = ObjectParser.parseUser(jLive.getJSONObject("user"));// 用户信息
                live.startTime = jLive.optJSONObject("user").optLong("curr_halo");

                // Writes into the shared session User. The user's level, score and experience
                // fields are replaced by this response's values, so anything else reading the
                // session user sees them change after a room is entered.
                User user = UserSession.getUser();
                user.setLevel(jData.optInt("userType"));

                JSONObject jUserExp = jData.optJSONObject("user_exp");
                user.setScore(jUserExp.optInt("level"));// 用户等级
                user.setJoinTime(jUserExp.optLong("currentLevelExp"));
                user.setLastActive(jUserExp.optLong("remainExp"));
                // my_amount is read with getJSONObject, so its absence fails the whole parse. The
                // parsed currency is then given the score and experience values just stored on the
                // user.
                JSONObject currency = jData.getJSONObject("my_amount");// 用户的余额
                live.config = ObjectParser.parseCurrency(currency);
                live.config.score = user.getScore();
                live.config.joinTime = user.getJoinTime();
                live.config.lastActive = user.getLastActive();

                live.owner = ObjectParser.parseUserInfo(
                        jLive.optJSONObject("vip_user"), false);
                if (live.owner != null) {
                    live.startTime = jLive.optJSONObject("vip_user").optLong(
                            "curr_halo");
                }

                // 当前用户的座驾信息，没有时清空
                JSONObject jMount = jData.optJSONObject("myMount");
                // A present myMount replaces the user's vip info with a ProductInfo built from it.
                // The two color strings get a '#' prefix so parseColor reads them as hex color
                // text.
                if (jMount != null) {
                    ProductInfo mount = new ProductInfo();
                    mount.id = jMount.optInt("active");
                    mount.type = Color.parseColor("#" + jMount.optString("contentBG"));
                    mount.name = jMount.optString("imageUrl");
                    mount.price = Color.parseColor("#" + jMount.optString("nameBG"));
                    mount.desc = jMount.optString("nickname");
                    mount.rank = jMount.optInt("zid");
                    mount.amount = jMount.optLong("endTime");
                    UserSession.getUser().setVipInfo(mount);
                } else {
                    UserSession.getUser().setVipInfo((ProductInfo) null);
                }
                // Missing isSchool, schMil or sid keys fall back to the opt defaults, with
                // isSchool false.
                live.pinned = jData.optBoolean("isSchool", false);
                live.viewCount = jData.optLong("schMil");
                live.remark = jData.optString("sid");// 房间sid
                result.data = live;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is mapped here. Any JSON failure replaces the server's code and
            // message with the jsonError values, so the caller sees a parse failure instead of the
            // server status.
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
     * Adds rid and to_uid, as decimal strings, to the params the base class supplies. A base key
     * with the same name would be overwritten.
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("rid", String.valueOf(roomId));
        params.put("to_uid", String.valueOf(toUid));
        return params;
    }

    /**
     * 在请求完成之后或者加载失败之后的回调处理
     * */
    public static class AddLiveCallback extends
            ApiCallback {

        /**
         * Weak, so a pending request does not keep the listener reachable.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;
        
        public AddLiveCallback(ResultCallback<Long> callback) {
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onResponse(Object response) {
            // The cast relies on parseJson having returned the ApiResult built by parseResult.
            ApiResult result = (ApiResult) response;
            deliverResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // If the listener has been collected there is nobody to notify, so the error is
            // dropped.
            ResultCallback<Long> response = callbackRef.get();
            if (response == null)
                return;
            // Network errors report a generic localized string and not the VolleyError's message.
            response.onErr(requestId,
                    GuangQuanApplication.getInstance().getString(R.string.network_err));
        }

        public void deliverResult(ApiResult result) {
            ResultCallback<Long> response = callbackRef.get();
            if (response == null)
                return;
            // Status 200 passes the whole ApiResult, with its PostInfo in data, to onSuc. Other
            // codes pass only the server's message to onErr.
            if (result.code == 200) {
                response.onSuc(requestId, result);
            } else {
                response.onErr(requestId, result.message);
            }
        }
    }

}
