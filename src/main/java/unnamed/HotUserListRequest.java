/*
 * Fetches one page of an activity's user ranking. The request posts aid, the lastid cursor, page
 * size 20 and an optional tag. execute pairs a HotUserListListener with the caller's callback. The
 * listener keeps the lastId it was asked for, so the callback learns which page answered. On
 * status 200, parseHotList builds an ItemPage holding the next lastid, a list of ActUserBean and
 * an ActIntroBean from the "activity" object as extra. Other codes carry only status and message.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotUserListRequest extends ApiRequest {

    private final long activityId;
    /**
     * The cursor sent for this page; the lastid parsed from the reply is the cursor for the next
     * one.
     */
    private final long lastId;
    private String tag;

    @Override
    public Object parseJson(JSONObject json) {
        return parseHotList(json);
    }

    /**
     * Private, so every instance comes through execute and gets a listener with a callback set.
     */
    private HotUserListRequest(ApiCallback<ApiResult> listener, long activityId,
            long lastId, String tag) {
        super(SharedPrefs.ServerKeys.api2Server, "activity/hotuser/hot_list.htm", listener);
        this.activityId = activityId;
        this.lastId = lastId;
        this.tag = tag;
    }

    public static void execute(ResultCallback<Long> callback, long activityId, long lastId, String tag) {
        HotUserListListener listener = new HotUserListListener(lastId);
        listener.setCallback(callback);
        HotUserListRequest request = new HotUserListRequest(listener, activityId, lastId, tag);
        request.addToQueue();
    }

    /**
     * Status and msg are read with optInt and optString, so a missing status becomes 0 and skips
     * the body. Inside the 200 branch, any Exception discards the whole page and sets jsonError.
     * This covers a missing lastid, an entry without "user", or a non-object entry.
     */
    public ApiResult parseHotList(JSONObject source) {
        ApiResult result = new ApiResult();
        result.code = source.optInt("status");
        result.message = source.optString("msg");
        if (result.code == 200) {
            try {
                JSONObject data = source.optJSONObject("data");
                if (data != null) {
                    ItemPage itemPage = new ItemPage();
                    // Required: getLong throws when "lastid" is absent, failing the whole page.
                    itemPage.lastId = data.getLong("lastid");
                    JSONArray list = data.optJSONArray("list");
                    // An empty or missing list leaves items unassigned, while lastid and extra are
                    // still filled.
                    if (list != null && list.length() > 0) {
                        int size = list.length();
                        List<ActUserBean> actUserList = new ArrayList<ActUserBean>(size);
                        for (int index = 0; index < size; index++) {
                            ActUserBean bean = new ActUserBean();
                            // A non-object element makes optJSONObject return null, and the call
                            // on it throws; the catch below handles that.
                            bean.actUser = ObjectParser.parseUser(list.optJSONObject(index).getJSONObject("user"));
                            bean.actLikes = list.optJSONObject(index).optInt("likes");
                            bean.startLikes = list.optJSONObject(index).optInt("start_likes");
                            bean.totalLikes = list.optJSONObject(index).optInt("ballotnum");
                            bean.uid = list.optJSONObject(index).optLong("uid");
                            bean.tag = list.optJSONObject(index).optString("tag");
                            actUserList.add(bean);
                        }
                        itemPage.items = actUserList;
                    }
                    itemPage.extra = new ActIntroBean(data.optJSONObject("activity"));
                    result.data = itemPage;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = ErrorCodes.jsonError.code;
                result.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("aid", String.valueOf(activityId));
        params.put("lastid", String.valueOf(lastId));
        // Page size is fixed at 20 per request.
        params.put("ps", String.valueOf(20));
        // The tag filter is sent only when non-empty.
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        return params;
    }

    static class HotUserListListener extends ApiCallback<ApiResult> {

        /**
         * The cursor of the requested page, echoed back as the key to both onSuc and onErr.
         */
        private long lastId;
        private WeakReference<ResultCallback<Long>> callbackRef;

        public HotUserListListener(long pid) {
            this.lastId = pid;
        }

        /**
         * Must be called before the reply arrives, because both handlers read callbackRef.
         */
        public void setCallback(ResultCallback<Long> callback) {
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                callback.onErr(lastId,
                        GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(ApiResult response) {
            handleResult(response);
        }

        public void handleResult(ApiResult result) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Only 200 counts as success, matching the branch in parseHotList that builds the
                // page.
                if (result.code == 200) {
                    callback.onSuc(lastId, result);
                } else {
                    callback.onErr(lastId, result.message);
                }
            }
        }
    }
}
