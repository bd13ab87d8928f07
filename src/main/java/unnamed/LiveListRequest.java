/*
 * Lists live rooms signed to a subject by POSTing sid with a fixed page size of 100 and the
 * caller's page number. toResult builds one ListEntry per element of data.lives from its roomid,
 * title and user. It reuses the parsed user's avatar as the cover image. send attaches a
 * LiveListCallback so the weakly held ResultCallback gets onSuc on status 200 and onErr otherwise,
 * tagged with requestId.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播列表
 */
public class LiveListRequest extends ApiRequest {
    public static final long requestId = LiveListRequest.class.hashCode();
    private String subjectId;
    private int pageNumber;

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }

    public LiveListRequest(ApiCallback<ApiResult> listener, String subjectId, int pageNumber) {
        super(SharedPrefs.ServerKeys.api2Server
                , 1
                , "root/subject/get_all_subject_sign_live"
                , listener);
        this.subjectId = subjectId;
        this.pageNumber = pageNumber;
    }

    public static void send(ResultCallback<Long> callback, String subjectId, int pageNumber) {
        LiveListCallback listener = new LiveListCallback();
        listener.setCallback(callback);
        new LiveListRequest(listener, subjectId, pageNumber).addToQueue();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
        queryMap.put("sid", subjectId);
        // The page size is a literal rather than a field, so every call asks for up to 100 rooms.
        // pageNumber picks which block of rooms is returned.
        queryMap.put("page_size", String.valueOf(100));
        queryMap.put("page_number", String.valueOf(pageNumber));
        return queryMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    static class LiveListCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;

        private LiveListCallback() {

        }

        public void setCallback(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> firer = callbackRef.get();
            if (firer != null) {
                //协议出错
                String errMsg = GuangQuanApplication.getInstance().getString(R.string.network_err);
                firer.onErr(LiveListRequest.requestId, errMsg);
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
                if (result.code == 200) {
                    firer.onSuc(LiveListRequest.requestId, result);
                } else {
                    firer.onErr(LiveListRequest.requestId, result.message);
                }
            }
        }
    }


    public ApiResult toResult(JSONObject json) {
        ApiResult result = new ApiResult();
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        // Only a 200 status is parsed further. Any other status leaves data unset and keeps msg
        // for onErr.
        if (result.code == 200) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null) {
                JSONArray array = dataObj.optJSONArray("lives");
                // An absent or empty lives array also leaves data unset rather than setting an
                // empty list, so a successful reply can carry null data.
                if (array != null && array.length() > 0) {
                    // Entries keep the server's order, and the list is sized up front. For
                    // example, three lives give a three-element list.
                    List<ListEntry> liveItems = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); ++i) {
                        ListEntry liveItem = new ListEntry();
                        liveItem.liveId = array.optJSONObject(i).optLong("roomid");
                        liveItem.title = array.optJSONObject(i).optString("title");
                        JSONObject userObj = array.optJSONObject(i).optJSONObject("user");
                        liveItem.user = ObjectParser.parseUserInfo(userObj, false);
                        // When no user is parsed, coverUrl stays unset for that entry, but the
                        // entry is still added.
                        if (null != liveItem.user) {
                            liveItem.coverUrl = liveItem.user.getAvatar();
                        }
                        liveItems.add(liveItem);
                    }
                    result.data = liveItems;
                }
            }
        }
        return result;


    }

}
