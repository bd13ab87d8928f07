/*
 * Fetches the bag list from the api2 server with a POST and hands the parsed result to a caller's
 * ResultCallback. The static request method builds a BagListCallback, gives it the caller and
 * queues the request. The queue later runs parseJson, and the ApiResult it builds reaches the
 * callback's onResponse and then dispatch. Parsed items come back sorted by descending sort value,
 * kept next to the total count in a ListResult. Every outcome reported to the caller carries
 * requestKey, so one callback can tell this request's answers apart.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BagListRequest extends ApiRequest {
    /**
     * Key passed to each onSuc and onErr from this request; it is the class hash code, so it stays
     * fixed within one run of the app.
     */
    public final static long requestKey = BagListRequest.class.hashCode();

    public BagListRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/bag/baglist", listener);
    }

    /**
     * 请求背包
     */
    public static void request(ResultCallback<Long> callback) {
        // The caller is held only weakly, so if it is collected before the reply arrives the
        // result is dropped without any call.
        BagListCallback listener = new BagListCallback();
        listener.setCallback(callback);
        new BagListRequest(listener).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObj) {
        ApiResult data = new ApiResult();
        data.code = jsonObj.optInt("status");
        data.message = jsonObj.optString("msg");
        // Only a 200 status is parsed further; any other status returns just the code and message,
        // with no data set.
        if (data.code == 200) {
            try {
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (dataObj != null) {
                    // The total is taken from the server as given, not counted from bagInfos, so
                    // it can differ from the number of items.
                    int total = dataObj.optInt("toolsTotalNum");
                    // Stays null when bagInfos is missing or empty, so the caller then gets a
                    // ListResult whose items is null rather than an empty list.
                    List<BagItem> items = null;
                    JSONArray bagJson = dataObj.optJSONArray("bagInfos");
                    ListResult bags = new ListResult();
                    if (bagJson != null && bagJson.length() > 0) {
                        items = new ArrayList<>(bagJson.length());
                        for (int i = 0; i < bagJson.length(); i++) {
                            BagItem item = new BagItem();
                            item.id = bagJson.optJSONObject(i).optInt("pid");
                            item.count = bagJson.optJSONObject(i).optInt("num");
                            item.name = bagJson.optJSONObject(i).optString("propsName");
                            item.type = bagJson.optJSONObject(i).optInt("propsType");
                            item.typeName = bagJson.optJSONObject(i).optString("propsTypeName");
                            item.sort = bagJson.optJSONObject(i).optInt("sort");
                            item.imageUrl = bagJson.optJSONObject(i).optString("imageUrl");
                            item.detailImageUrl = bagJson.optJSONObject(i).optString("detailImageUrl");
                            item.desc = bagJson.optJSONObject(i).optString("desc");
                            item.canUse = bagJson.optJSONObject(i).optInt("canUse");
                            // The ext object is optional; without it endTime, inUse and customName
                            // keep whatever defaults BagItem gives them.
                            if(bagJson.optJSONObject(i).optJSONObject("ext") != null) {
                                item.endTime = bagJson.optJSONObject(i).optJSONObject("ext").optLong("endTime");
                                item.inUse = bagJson.optJSONObject(i).optJSONObject("ext").optInt("isUse");
                                item.customName = bagJson.optJSONObject(i).optJSONObject("ext").optString("nickname");
                            }
                            items.add(item);
                        }
                        // Sorted descending by sort; for example, items with sort values 3, 9 and
                        // 5 end up in the order 9, 5, 3.
                        Collections.sort(items, new BagItemComparator());
                    }
                    bags.total = total;
                    bags.items = items;
                    data.data = bags;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building the list, such as a null element in bagInfos,
                // replaces the code and message with the JSON error, though a ListResult already
                // set is not cleared.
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

    static class BagListCallback extends ApiCallback {

        /**
         * Weak, so this pending request does not keep the caller alive; each callback path checks
         * for a cleared reference first.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;

        private BagListCallback() {}

        public void setCallback(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onResponse(Object response) {
            // The queue hands back the object parseJson built, so this cast holds because
            // parseJson returns an ApiResult.
            dispatch((ApiResult) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            //网络错误
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Network failures report a localized string instead of the VolleyError text.
                callback.onErr(BagListRequest.requestKey, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatch(ApiResult response) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Success is judged by the status code alone, so a 200 reply with no data object
                // still reaches onSuc with no data set.
                if (response.code == 200) {
                    callback.onSuc(BagListRequest.requestKey, response);
                } else {
                    callback.onErr(BagListRequest.requestKey, response.message);
                }
            }
        }
    }
}
