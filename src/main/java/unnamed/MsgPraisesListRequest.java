/*
 * Loads one page of "like" notices from "msg/list.htm" for MsgPraisesFragment, 20 per page, paging
 * by a long last id. start sets the fragment's loading flag and queues the request. Each element
 * is parsed with ObjectParser.parseActivity into an OrderList, whose id holds the reply's lastid.
 * The callback clears loading and refreshing, then hands the list to updateList, with lastId 0
 * meaning the first page. Errors show a tip instead.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.fragments.MsgPraisesFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgPraisesListRequest extends ApiRequest {
    private final int pageSize = 20;
    private long lastId;

    public MsgPraisesListRequest(ApiCallback<ApiResult> listener, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "msg/list.htm", listener);
        this.lastId = lastId;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    public ApiResult parseResponse(JSONObject json) {
        ApiResult response = new ApiResult();
        try {
            response.code = json.getInt("status");
            response.message = json.getString("msg");
            if (response.code == 200) {
                JSONObject dataJson = json.getJSONObject("data");

                OrderList orderList = new OrderList();
                // The reply's "lastid" becomes the cursor stored on the list.
                orderList.id = dataJson.getLong("lastid");

                JSONArray itemsJson = dataJson.getJSONArray("list");
                // An empty array leaves items null; the OrderList is still returned with its id
                // set.
                if (itemsJson.length() > 0) {
                    orderList.items = new ArrayList<>(itemsJson.length());
                    for (int i = 0; i < itemsJson.length(); i++) {
                        JSONObject itemJson = itemsJson.getJSONObject(i);
                        orderList.items.add(ObjectParser.parseActivity(itemJson));
                    }
                }
                response.data = orderList;
            }
        } catch (JSONException e) {
            // Any missing or mistyped field, whether at the top or in an element, discards the
            // partial list and reports jsonError.
            response.code = ErrorCodes.jsonError.code;
            response.message = ErrorCodes.jsonError.getMessage();
        }
        return response;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("lastid", String.valueOf(lastId));
        params.put("ps", String.valueOf(pageSize));
        // "like" picks this list from the shared endpoint; "lastid" and "ps" drive the paging.
        params.put("type", "like");
        return params;
    }

    public static void start(MsgPraisesFragment fragment, long lastId) {
        // lastId is copied into the callback, so deliver can pass lastId == 0 as the first-page
        // flag: 0 gives true, and any other id gives false.
        MsgPraisesListCallback callback = new MsgPraisesListCallback(fragment, lastId);
        MsgPraisesListRequest request = new MsgPraisesListRequest(callback, lastId);
        // Set before queuing; both callback paths reset it only when the fragment is still
        // reachable and attached.
        fragment.loading = true;
        request.addToQueue();
    }

    public static class MsgPraisesListCallback extends ApiCallback {
        private WeakReference<MsgPraisesFragment> fragmentRef;
        private long lastId;

        @Override
        public void onResponse(Object o) {
            deliver((ApiResult) o);
        }

        public MsgPraisesListCallback(MsgPraisesFragment fragment, long lastId) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.lastId = lastId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MsgPraisesFragment fragment = fragmentRef.get();
            // A detached or collected fragment is skipped, so its loading flag stays true.
            if (fragment != null && fragment.getActivity() != null) {
                fragment.loading = false;
                fragment.setRefreshing(false);
                fragment.showTipById(R.drawable.popover_error, R.string.network_err);
            }
        }

        public void deliver(ApiResult response) {
            MsgPraisesFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                fragment.loading = false;
                fragment.setRefreshing(false);
                if (response.code == 200) {
                    // A 200 result with no list shows the err_msg_comments tip instead of
                    // updating.
                    if (response.data != null) {
                        fragment.updateList((OrderList) response.data, lastId == 0);
                    } else {
                        fragment.showTipById(R.drawable.popover_error, R.string.err_msg_comments);
                    }
                } else {
                    fragment.showTipText(R.drawable.popover_error, response.message);
                }
            }
        }
    }
}
