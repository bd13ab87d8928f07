/*
 * Loads the sticker list for a classify value and hands a list of StickerEntry to a
 * ResultCallback<Long>. The same classify is sent as a parameter, used in parseJson to filter
 * entries, and kept by the callback as the key for every result. With classify 0 only entries of
 * type 0 are kept, while any other classify keeps every entry the server returns.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表情列表
 */
public class StickerListRequest extends ApiRequest {
    private final long classify;

    private StickerListRequest(ApiCallback<ApiResult> listener, long classify) {
        super(SharedPrefs.ServerKeys.apiServer, 1, "/common/findstickers2.htm", listener);
        this.classify = classify;
    }

    /**
     * 请求app表情列表
     */
    public static void request(ResultCallback<Long> callback, long classify) {
        // The callback gets the caller and the classify at construction and holds the caller
        // strongly, unlike the weakly held callbacks in the other request classes.
        StickerCallback listener = new StickerCallback(callback, classify);
        new StickerListRequest(listener, classify).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObj) {
        ApiResult data = new ApiResult();
        data.code = jsonObj.optInt("status");
        data.message = jsonObj.optString("msg");
        if (data.code == 200) {
            try {
                JSONArray dataObj = jsonObj.optJSONArray("data");
                if (dataObj != null) {
                    List<StickerEntry> items = new ArrayList<>();
                    int length = dataObj.length();
                    for (int i = 0; i < length; i++) {
                        // getJSONObject throws on a non-object element, which fails the whole list
                        // as a JSON error rather than skipping that entry.
                        StickerEntry topic = new StickerEntry(dataObj.getJSONObject(i));
                        // For example, entries of types 0, 2 and 0 yield two items with classify 0
                        // but all three with classify 5.
                        if (classify != 0
                                || topic.getType() == 0) {//无分类时只保留类型为0的项
                            items.add(topic);
                        }
                    }
                    data.data = items;
                }
            } catch (Exception e) {
                e.printStackTrace();
                data.code = ErrorCodes.jsonError.code;
                data.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return data;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = super.getParams();
        map.put("classify", String.valueOf(classify));
        return map;
    }

    static class StickerCallback extends ApiCallback {

        private ResultCallback<Long> listener;
        /**
         * Echoed back as the key so a listener shared by several sticker requests can tell which
         * list arrived.
         */
        private long classify;

        @Override
        public void onResponse(Object response) {
            dispatch((ApiResult) response);
        }

        public StickerCallback(ResultCallback<Long> callback, long classify) {
            this.listener = callback;
            this.classify = classify;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The error text comes straight from the VolleyError, not from the localized network
            // error string.
            listener.onErr(classify, error.getMessage());
        }

        public void dispatch(ApiResult response) {
            if (response.code == 200) {
                // A 200 reply without a data array reports nothing to the listener, neither
                // success nor error.
                if (response.data != null) {
                    listener.onSuc(classify, response);
                }
            } else {
                listener.onErr(classify, response.message);
            }
        }
    }
}
