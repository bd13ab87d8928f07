/*
 * Loads subject history for a date as two lists, recommended subjects and the user's own, where
 * each entry is a DetailBean with an optional Owner. fetchSubjectHistory binds a weakly held
 * callback to a SubjectHistoryListener and queues the POST. parseSubjectHistory groups the parsed
 * arrays in a SparseArray, and the listener reports every outcome under the fixed REQUEST_ID.
 * Paging is driven by the date and a first-page flag, with a fixed page size of 100.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.util.SparseArray;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectHistoryRequest extends ApiRequest {

    /**
     * This is widened from the class's identity hash, so it stays constant only within one process
     * run.
     */
    public static final long REQUEST_ID = SubjectHistoryRequest.class.hashCode();

    private long date;
    private boolean firstPage;

    public SubjectHistoryRequest(ApiCallback<ApiResult> listener, long date, boolean firstPage) {
        // 1: HTTP method passed to the base request
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/subject/load_history", listener);
        this.date = date;
        this.firstPage = firstPage;
    }

    public static void fetchSubjectHistory(ResultCallback<Long> callback, long date, boolean firstPage) {
        // bindCallback has to come before addToQueue, because the listener's handlers read
        // callbackRef without checking it for null.
        SubjectHistoryListener listener = new SubjectHistoryListener();
        listener.bindCallback(callback);
        new SubjectHistoryRequest(listener, date, firstPage).addToQueue();
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseSubjectHistory(json);
    }

    /**
     * There is no try block here because every read uses an opt method. A missing status yields
     * code 0 and an error delivery, and a 200 without "data" is delivered as a success with null
     * data.
     */
    public ApiResult parseSubjectHistory(JSONObject json) {
        ApiResult value2 = new ApiResult();
        value2.code = json.optInt("status");
        value2.message = json.optString("msg");
        if (value2.code == 200) {
            JSONObject jData = json.optJSONObject("data");
            if (jData != null) {
                // Key 0 holds "recommend_subjects" and key 1 holds "subjects". A key is put only
                // when its array exists, and an empty array is stored as a null list, so readers
                // must check for both a missing key and a null value.
                SparseArray<List<DetailBean>> dataList = new SparseArray<List<DetailBean>>();
                JSONArray jRecommend = jData.optJSONArray("recommend_subjects");
                if (jRecommend != null) {
                    List<DetailBean> list = parseSubjects(jRecommend);
                    dataList.put(0, list);
                }
                JSONArray jMy = jData.optJSONArray("subjects");
                if (jMy != null) {
                    List<DetailBean> list = parseSubjects(jMy);
                    dataList.put(1, list);
                }
                value2.data = dataList;
            }
        }
        return value2;
    }

    /**
     * Returns null, not an empty list, for a null or zero-length array. Otherwise it builds one
     * DetailBean per element in array order, with absent strings as "" and absent numbers as 0.
     */
    public List<DetailBean> parseSubjects(JSONArray array) {
        List<DetailBean> list = null;
        if (array != null && array.length() > 0) {
            list = new ArrayList<DetailBean>();
            for (int i = 0; i < array.length(); i++) {
                DetailBean detailBean = new DetailBean();
                detailBean.subjectId = array.optJSONObject(i).optString("sid");
                detailBean.name = array.optJSONObject(i).optString("name");
                detailBean.count = array.optJSONObject(i).optLong("count");
                detailBean.imageUrl = array.optJSONObject(i).optString("image_url");
                detailBean.smallImageUrl = array.optJSONObject(i).optString("small_image_url");
                detailBean.tag = array.optJSONObject(i).optString("tag");
                detailBean.desc = array.optJSONObject(i).optString("desc");
                detailBean.remark = array.optJSONObject(i).optString("remark");
                detailBean.uid = array.optJSONObject(i).optLong("uid");
                detailBean.videoUpdateTime = array.optJSONObject(i).optLong("vedio_update_time");
                // owner stays null when an element has no "user" object, so code that reads
                // detailBean.owner must allow for null.
                detailBean.owner = parseUser(array.optJSONObject(i).optJSONObject("user"));

                list.add(detailBean);
            }
        }
        return list;
    }

    private DetailBean.Owner parseUser(JSONObject json) {
        DetailBean.Owner owner = null;
        if (json != null) {
            owner = new DetailBean.Owner();
            owner.uid = json.optLong("uid");
            owner.nickname = json.optString("nickname");
            owner.avatar = json.optString("avatar_s");
            owner.roomId = json.optLong("rid");
            owner.level = json.optInt("level");
            owner.intro = json.optString("intro");
            owner.userType = json.optInt("userType");
        }
        return owner;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("date", String.valueOf(date));
        params.put("page_size", String.valueOf(100));
        // When firstPage is true the page sent is "1", and when false it is "0". page_size is
        // always "100", and date is sent as its decimal text.
        params.put("page", firstPage ? "1" : "0");
        return params;
    }

    static class SubjectHistoryListener extends ApiCallback {

        private WeakReference<ResultCallback<Long>> callbackRef;

        /**
         * Because the constructor is private, only SubjectHistoryRequest itself creates these
         * listeners, through fetchSubjectHistory.
         */
        private SubjectHistoryListener() {}

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult) response);
        }

        public void bindCallback(ResultCallback<Long> callback) {
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                callback.onErr(REQUEST_ID, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void deliverResult(ApiResult result) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                if (result.code == 200) {
                    callback.onSuc(REQUEST_ID, result);
                } else {
                    callback.onErr(REQUEST_ID, result.message);
                }
            }
        }
    }
}
