/*
 * Fetches one page of hot live rooms. fetchHotLive queues a POST to app/feed/list_hot_live.htm
 * with a page size of 50 and the lastid cursor, plus a HotLiveCallback that remembers the same
 * lastId. parseResult turns each list entry into a ListEntry through ObjectParser.parseRoomRecord
 * and records the server's next lastid. The callback tags every reply with the lastId that was
 * requested, so the caller can match replies to the page it asked for.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热播直播间数据的获取
 */
public class HotLiveRequest extends ApiRequest {

    /**
     * Paging cursor sent as lastid. The response returns the next cursor in ItemListResult.id.
     */
    private long lastId;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public HotLiveRequest(ApiCallback<ApiResult> callback,
                          long lastId) {
        super(SharedPrefs.ServerKeys.api2Server, "app/feed/list_hot_live.htm", callback);
        this.lastId = lastId;
    }

    public static void fetchHotLive(final ResultCallback<Long> listener, long lastId) {
        // The same lastId goes to both the callback and the request, so the tag the listener sees
        // matches the cursor that was sent.
        HotLiveCallback callback = new HotLiveCallback(listener, lastId);
        HotLiveRequest request = new HotLiveRequest(callback, lastId);
        request.addToQueue();
    }

    public ApiResult parseResult(JSONObject object) {
        // status 状态码
        // msg 描述
        // data 列表
        ApiResult result = new ApiResult();
        try {
            result.code = object.getInt("status");
            result.message = object.getString("msg");
            if (result.code == 200) {
                ItemListResult resultBean = new ItemListResult();
                JSONObject jData = object.getJSONObject("data");
                // Next-page cursor. It is 0 when data has no lastid.
                resultBean.id = jData.optLong("lastid");
                JSONArray jDataArray = jData.optJSONArray("list");
                // items is only appended to here, so ItemListResult is relied on to have its list
                // already created. An absent or empty array leaves the page with no items.
                if (jDataArray != null && jDataArray.length() > 0) {
                    for (int i = 0; i < jDataArray.length(); i++) {
                        // 解析对象
                        ListEntry item = ObjectParser.parseRoomRecord(jDataArray.getJSONObject(i));
                        resultBean.items.add(item);
                    }
                }
                result.data = resultBean;
            }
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

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // Page size is fixed at 50 per request.
        params.put("ps", String.valueOf(50));
        params.put("lastid", String.valueOf(lastId));
        return params;
    }

    public static class HotLiveCallback extends
            ApiCallback {

        private WeakReference<ResultCallback<Long>> callbackRef;
        private long lastId;

        public HotLiveCallback(ResultCallback<Long> callback, long lastId) {
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
            this.lastId = lastId;
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult) response;
            deliverResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> response = callbackRef.get();
            if (response == null)
                return;
            response.onErr(lastId, GuangQuanApplication.getInstance().getString(R.string.network_err));
        }

        public void deliverResult(ApiResult result) {
            ResultCallback<Long> response = callbackRef.get();
            if (response == null)
                return;
            // Both branches, and network errors too, use lastId as the tag. Status 200 passes the
            // ItemListResult to onSuc, and other codes pass the server message to onErr.
            if (result.code == 200) {
                response.onSuc(lastId, result);
            } else {
                response.onErr(lastId, result.message);
            }
        }
    }

}
