/*
 * Loads one page of tagged activity albums for a given activity from the api2 server and reports
 * it to a caller's ResultCallback. fetchTagList wraps the callback in a TagListCallback keyed by
 * the paging cursor lastId, then queues a POST carrying the cursor, tag, page size and activity
 * id. parseResponse builds an ActRegionList whose version is the server's next "lastid" and whose
 * regions are the parsed albums. The callback turns the ApiResult into onSuc or onErr and always
 * passes the same key, so the listener can tell which page answered.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载标签活动的json请求
 */
public class TagListRequest extends ApiRequest {

    /**
     * Sent as "ps", so each request asks for 16 items.
     */
    private final int pageSize = 16;
    private long lastId;
    private String tag;
    private long activityId;

    @Override
    public Object parseJson(JSONObject response) {
        return parseResponse(response);
    }

    public TagListRequest(ApiCallback<ApiResult> responseListener,
                          long lastId, long aid, String tag) {
        super(SharedPrefs.ServerKeys.api2Server, "activity/hotuser/tag_list.htm", responseListener);
        this.lastId = lastId;
        this.activityId = aid;
        this.tag = tag;
    }

    public static void fetchTagList(ResultCallback<Long> callback, long lastId, long aid, String tag) {
        ApiCallback<?> listener = new TagListCallback(callback, lastId);
        TagListRequest request = new TagListRequest((ApiCallback<ApiResult>) listener, lastId, aid, tag);
        request.addToQueue();
    }

    public ApiResult parseResponse(JSONObject object) {
        ApiResult result = new ApiResult();
        try {
            result.code = object.getInt("status");
            result.message = object.getString("msg");
            if (result.code == 200) {
                JSONObject mData = object.optJSONObject("data");
                ActRegionList list = new ActRegionList();
                // The returned "lastid" becomes the list's version; a missing "lastid" throws, and
                // the whole result becomes a JSON error.
                list.version = mData.getLong("lastid");
                JSONArray mArray = mData.optJSONArray("list");
                // regions stays unset when "list" is absent or empty, yet the list object is still
                // returned, so an empty page still counts as a success.
                if (mArray != null && mArray.length() > 0) {
                    list.regions = new ArrayList<>();
                    for (int index = 0; index < mArray.length(); index++) {
                        list.regions.add(ObjectParser.parseAlbum(mArray.getJSONObject(index)));
                    }
                }
                result.data = list;
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    public static class TagListCallback extends ApiCallback<ApiResult> {

        private WeakReference<ResultCallback<Long>> listenerRef;
        /**
         * The lastId the request was made with; 0 marks the first page.
         */
        private long key;

        public TagListCallback(ResultCallback<Long> listener, long key) {
            listenerRef = new WeakReference<>(listener);
            this.key = key;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> callback = listenerRef.get();
            if (callback != null) {
                callback.onErr(key, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(ApiResult response) {
            deliverResult(response);
        }

        public void deliverResult(ApiResult res) {
            ResultCallback<Long> listener = listenerRef.get();
            if (null != listener) {
                if (res.code == 200) { // 数据正常返回
                    ActRegionList data = (ActRegionList) res.data;
                    // The empty-activity message is used only for a first-page result with no list
                    // object; later pages with no data still go to onSuc.
                    if (data == null && key == 0) {
                        listener.onErr(key, GuangQuanApplication.getInstance()
                                .getString(R.string.empty_activity));
                    } else {
                        listener.onSuc(key, res);
                    }
                } else {
                    listener.onErr(key, res.message);
                }
            }
        }

    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("lastid", String.valueOf(lastId));
        // A null or empty tag is sent as an empty "tagstr", so the parameter is always present.
        if (!TextUtils.isEmpty(tag)) {
            params.put("tagstr", tag);
        } else {
            params.put("tagstr", "");
        }
        params.put("ps", String.valueOf(pageSize));
        params.put("aid", String.valueOf(activityId));
        return params;
    }
}
