/*
 * Loads one page of "contacts" notices from "msg/list.htm" for MsgAtMeFragment, paging by a last
 * id with 20 items per page. start sets the fragment's loading flag and queues the request. The
 * callback clears loading and refreshing, then hands the parsed MsgNoticePage to updateList; a
 * lastId of 0 marks the first page. Each list element goes through ObjectParser.parseMessage, and
 * any missing or mistyped field turns the whole result into a jsonError.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.fragments.MsgAtMeFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgAtMeListRequest extends ApiRequest {
    /**
     * Sent as "ps"; it sets the page length the server is asked for.
     */
    private final int pageSize = 20;
    private long lastId;

    public MsgAtMeListRequest(ApiCallback<ApiResult> listener, long lastId) {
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

                MsgNoticePage sectionList = new MsgNoticePage();
                // The server's "lastid" is stored as the page's id, the cursor a caller can pass
                // back for the next page.
                sectionList.id = dataJson.getLong("lastid");

                JSONArray itemsJson = dataJson.getJSONArray("list");
                // An empty list leaves items null, not an empty list; the MsgNoticePage is still
                // returned.
                if (itemsJson.length() > 0) {
                    sectionList.items = new ArrayList<>(itemsJson.length());
                    for (int i = 0; i < itemsJson.length(); i++) {
                        JSONObject itemJson = itemsJson.getJSONObject(i);
                        sectionList.items.add(ObjectParser.parseMessage(itemJson));
                    }
                }
                response.data = sectionList;
            }
        } catch (JSONException e) {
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
        params.put("type", "contacts");
        return params;
    }

    public static void start(MsgAtMeFragment fragment, long lastId) {
        // lastId is kept in the callback too, so deliver can tell a first page from a later one:
        // start(fragment, 0) gives updateList(page, true), and start(fragment, 1234) gives
        // updateList(page, false).
        MsgAtMeListCallback callback = new MsgAtMeListCallback(fragment, lastId);
        MsgAtMeListRequest request = new MsgAtMeListRequest(callback, lastId);
        // Set before queuing, and cleared by both callback paths, but only while the fragment is
        // reachable and still attached.
        fragment.loading = true;
        request.addToQueue();
    }

    public static class MsgAtMeListCallback extends ApiCallback {
        private WeakReference<MsgAtMeFragment> fragmentRef;
        private long lastId;

        @Override
        public void onResponse(Object o) {
            deliver((ApiResult) o);
        }

        public MsgAtMeListCallback(MsgAtMeFragment fragment, long lastId) {
            this.fragmentRef = new WeakReference<MsgAtMeFragment>(fragment);
            this.lastId = lastId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MsgAtMeFragment fragment = fragmentRef.get();
            // A detached fragment (getActivity() null) is skipped completely, so its loading flag
            // is left true.
            if (fragment != null && fragment.getActivity() != null) {
                fragment.loading = false;
                fragment.setRefreshing(false);
                fragment.showTipById(R.drawable.popover_error, R.string.network_err);
            }
        }

        public void deliver(ApiResult response) {
            MsgAtMeFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                fragment.loading = false;
                fragment.setRefreshing(false);
                if (response.code == 200) {
                    // A 200 result without a page shows the err_msg_comments tip rather than
                    // calling updateList.
                    if (response.data != null) {
                        fragment.updateList((MsgNoticePage) response.data, lastId == 0);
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
