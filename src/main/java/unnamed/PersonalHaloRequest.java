/*
 * Requests one page of a contribution ranking, using a "lastid" cursor and a fixed page size of
 * 20, and returns it as a ContributorList of ContributorItem rows. fetchPersonalHalo creates a
 * PersonalHaloListener whose key is the lastId, binds the caller's callback weakly, and queues the
 * POST. parsePersonalHalo builds the ApiResult, and the listener hands it to onSuc or onErr along
 * with that key.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalHaloRequest extends ApiRequest {

    private final long lastId;

    public PersonalHaloRequest(ApiCallback<ApiResult> listener, long lastId) {
        super(SharedPrefs.ServerKeys.api2Server, "app/show/personal_halo.htm", listener);
        this.lastId = lastId;
    }

    /**
     * 贡献榜
     * @param callback
     * @param lastId
     */
    public static void fetchPersonalHalo(ResultCallback<Long> callback, long lastId) {
        // Order matters here. The listener's handlers dereference callbackRef directly, so
        // bindCallback has to be called before addToQueue, or any reply would end in a
        // NullPointerException.
        PersonalHaloListener listener = new PersonalHaloListener(lastId);
        listener.bindCallback(callback);
        new PersonalHaloRequest(listener, lastId).addToQueue();
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parsePersonalHalo(json);
    }

    @Override
    public boolean isPost() {
        return true;
    }

    public ApiResult parsePersonalHalo(JSONObject json) {
        ApiResult value2 = new ApiResult();
        value2.code = json.optInt("status");
        value2.message = json.optString("msg");
        // Status and msg are read with opt methods, so a missing status becomes 0 and goes to
        // onErr without entering the try block. "data" is parsed only for a 200.
        if (value2.code == 200) {
            try {
                JSONObject jData = json.optJSONObject("data");
                if (jData != null) {
                    ContributorList rs = new ContributorList();
                    rs.total = jData.optLong("in_tote_halo");
                    rs.count = jData.optLong("lastid");
                    JSONArray jArr = jData.optJSONArray("list");
                    // Each row reads eight keys from the same element. Absent numbers become 0 and
                    // absent strings become "", so a sparse row still yields an item. A null or
                    // zero-length "list" skips the loop and leaves rs.items unassigned, while
                    // total and count are still set from "data".
                    if (jArr != null && jArr.length() > 0) {
                        int length = jArr.length();
                        ArrayList<ContributorItem> list = new ArrayList<ContributorItem>(length);
                        for (int i = 0; i < length; i++) {
                            ContributorItem item = new ContributorItem();
                            item.uid = jArr.optJSONObject(i).optLong("id");
                            item.nickname = jArr.optJSONObject(i).optString("nickname");
                            item.level = jArr.optJSONObject(i).optInt("num");
                            item.pic = jArr.optJSONObject(i).optString("pname");
                            item.gem = jArr.optJSONObject(i).optLong("to_uid");
                            item.halo = jArr.optJSONObject(i).optLong("total_halo");
                            item.contribution = jArr.optJSONObject(i).optLong("in_tote_halo");
                            item.flag = jArr.optJSONObject(i).optString("updateTime");
                            list.add(item);
                        }
                        rs.items = list;
                    }
                    value2.data = rs;
                }
            } catch (Exception e) {
                e.printStackTrace();
                value2.code = ErrorCodes.jsonError.code;
                value2.message = ErrorCodes.jsonError.getMessage();;
            }
        }
        return value2;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("lastid", String.valueOf(lastId));
        // Page size is fixed at 20 rows and the caller cannot change it; only lastid varies
        // between calls, sent as decimal text.
        params.put("ps", String.valueOf(20));
        return params;
    }


    static class PersonalHaloListener extends ApiCallback {

        private long key;
        private WeakReference<ResultCallback<Long>> callbackRef;

        public PersonalHaloListener(long key) {
            this.key = key;
        }

        public void bindCallback(ResultCallback<Long> callback) {
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                callback.onErr(key, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void deliverResult(ApiResult result) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                if (result.code == 200) {
                    callback.onSuc(key, result);
                } else {
                    callback.onErr(key, result.message);
                }
            }
        }
    }
}
