/*
 * Fetches one page of the user's withdrawal history, selected by a "lastid" cursor, and returns it
 * as a TaskList of TaskItem rows. fetchPersonalDraw builds a PersonalDrawListener that carries
 * lastId as its key, binds the callback, then queues the POST. That key comes back in every onSuc
 * and onErr, so the caller can match each reply to the page it asked for.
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

public class PersonalDrawRequest extends ApiRequest {

    private final long lastId;

    public PersonalDrawRequest(ApiCallback<ApiResult> listener, long lastId) {
        super(SharedPrefs.ServerKeys.api2Server, "pay/order/personal_draw.htm", listener);
        this.lastId = lastId;
    }

    /**
     * 历史提现记录
     * @param callback
     * @param lastId
     */
    public static void fetchPersonalDraw(ResultCallback<Long> callback, long lastId) {
        // bindCallback must run before the request is queued. Both handlers call callbackRef.get()
        // without a null check, so a listener with no bound callback would throw as soon as any
        // response arrives.
        PersonalDrawListener listener = new PersonalDrawListener(lastId);
        listener.bindCallback(callback);
        new PersonalDrawRequest(listener, lastId).addToQueue();
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parsePersonalDraw(json);
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * Status and msg are read with optInt and optString, so a reply lacking them gives code 0 and
     * an empty message and is delivered as an error instead of throwing. Only a 200 is parsed
     * further. If "data" is absent, the result keeps code 200 with null data, and deliverResult
     * still passes it to onSuc.
     */
    public ApiResult parsePersonalDraw(JSONObject json) {
        ApiResult value2 = new ApiResult();
        value2.code = json.optInt("status");
        value2.message = json.optString("msg");
        if (value2.code == 200) {
            try {
                JSONObject jData = json.optJSONObject("data");
                if (jData != null) {
                    TaskList rs = new TaskList();
                    rs.total = jData.optLong("lastid");
                    rs.id = jData.optLong("exchange_total");
                    rs.count = jData.optLong("with_draw_total");
                    JSONArray jArr = jData.optJSONArray("list");
                    // An absent or empty "list" leaves rs.items unassigned here, while the three
                    // header values read from "data" are still filled in.
                    if (jArr != null && jArr.length() > 0) {
                        int length = jArr.length();
                        ArrayList<TaskItem> list = new ArrayList<TaskItem>(length);
                        for (int i = 0; i < length; i++) {
                            TaskItem item = new TaskItem();
                            item.name = jArr.optJSONObject(i).optString("account");
                            item.count = jArr.optJSONObject(i).optLong("create_time");
                            item.total = jArr.optJSONObject(i).optLong("draw_amount");
                            item.rank = jArr.optJSONObject(i).optLong("end_pay_time");
                            item.score = jArr.optJSONObject(i).optLong("halo_num");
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
        // lastId is sent as its decimal text; for example, 0 becomes "0" and 1234 becomes "1234".
        params.put("lastid", String.valueOf(lastId));
        return params;
    }


    static class PersonalDrawListener extends ApiCallback {

        private long key;
        private WeakReference<ResultCallback<Long>> callbackRef;

        public PersonalDrawListener(long key) {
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
