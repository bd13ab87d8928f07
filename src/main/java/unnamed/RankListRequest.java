/*
 * Loads one page of a user ranking and reports it to a ResultCallback keyed by TYPE_ID.
 * fetchRankList picks the endpoint from rankType and isRich, and getParams adds paging plus the
 * week and rich flags. parseRankResult turns each list entry into a UserEntry whose id holds a
 * score; the JSON key for that score is chosen by the same two inputs. The listener keeps the
 * callback weakly, so a caller that has been collected receives nothing.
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
import org.json.JSONException;
import org.json.JSONObject;

public class RankListRequest extends ApiRequest {
    /**
     * Taken from the class object's hash code and passed as the key of every onSuc and onErr.
     * TYPE_ID * 1L and Long.valueOf(TYPE_ID) both widen it to the same long value.
     */
    public static final int TYPE_ID = RankListRequest.class.hashCode();
    public static class RankListListener extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;
        /**
         * The page cursor this listener was created for; a value of 0 marks the first page in
         * deliverResult.
         */
        private long lastId;
        public void deliverResult(ApiResult result){
            ResultCallback<Long> callback = callbackRef.get();
            if(callback!=null){
                if(result.code == 200){
                    // A 200 result with null data for the first page (lastId 0) goes to onErr with
                    // a fixed empty-list message. The same case on any later page goes to onSuc.
                    if(lastId == 0 && result.data == null){
                        callback.onErr(TYPE_ID * 1L, "当前榜单为空！");
                    }else{
                        callback.onSuc(TYPE_ID * 1L, result);
                    }
                }else{
                    callback.onErr(TYPE_ID * 1L, result.message);
                }
            }
        }

        public RankListListener(ResultCallback<Long> callback, long lastId){
            callbackRef = new WeakReference<ResultCallback<Long>>(callback);
            this.lastId = lastId;
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult)response);
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            ResultCallback<Long> callback = callbackRef.get();
            if(callback!=null){
                callback.onErr(Long.valueOf(TYPE_ID), GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }
    }

    private long lastId;
    private boolean isRich;
    private int pageSize = 20;

    private int rankType;
    @Override
    public Object parseJson(JSONObject response) {
        return parseRankResult(response);
    }

    public RankListRequest(ApiCallback<ApiResult> listener, boolean isRich, int rankType, String path, long lastId){
        super(SharedPrefs.ServerKeys.api2Server, path, listener);
        this.rankType = rankType;
        this.isRich = isRich;
        this.lastId = lastId;
    }

    public static void fetchRankList(ResultCallback<Long> callback, boolean isRich, int rankType, long lastId){
        RankListListener listener = new RankListListener(callback, lastId);
        // the endpoint depends on the rank type and on whether the rich list is wanted
        String requestPath = "app/show/get_time_count_top.htm";
        // Example: type 3 with isRich picks halo_users, and type 3 without it picks
        // personal_total_halo. Type 4 picks hot_users. Any other type, such as 1 or 2, keeps
        // get_time_count_top.
        if(rankType == 3 && isRich){
            requestPath = "app/show/halo_users.htm";
        }else if(rankType == 3 && !isRich){
            requestPath = "app/show/personal_total_halo.htm";
        }else if(rankType == 4){
            requestPath = "app/show/hot_users.htm";
        }
        new RankListRequest(listener, isRich, rankType, requestPath,lastId).addToQueue();
    }

    public ApiResult parseRankResult(JSONObject response) {
        ApiResult result = new ApiResult();
        try {
            // getInt and getString throw when status or msg is missing, and the catch below turns
            // that into the JSON-error code.
            result.code = response.getInt("status");
            result.message = response.getString("msg");
            if (result.code == 200) {
                JSONObject data = response.optJSONObject("data");
                UserEntryPage pageParts = new UserEntryPage();
                pageParts.id = data.optLong("lastid");
                JSONArray array = data.optJSONArray("list");
                // A missing or empty list leaves entries null but still sets result.data. A page
                // can therefore arrive with a lastid and no entries.
                if(array!=null && array.length()>0){
                    pageParts.entries = new ArrayList<UserEntry>();
                    for(int i=0; i<array.length(); i++){
                        UserEntry entry = new UserEntry();
                        entry.user = ObjectParser.parseUser(array.getJSONObject(i));

                        // isRich is checked first, so a rich request of type 4 reads cost_halo.
                        // Without isRich, type 4 reads curr_halo, type 3 reads in_tote_halo and
                        // every other type reads in_halo.
                        if(isRich){
                            entry.id=(array.getJSONObject(i).optLong("cost_halo"));
                        }else if(rankType==4){
                            entry.id=(array.getJSONObject(i).optLong("curr_halo"));
                        }else if(rankType==3){
                            entry.id=(array.getJSONObject(i).optLong("in_tote_halo"));
                        } else{
                            entry.id=(array.getJSONObject(i).optLong("in_halo"));
                        }

                        pageParts.entries.add(entry);
                    }
                }
                    result.data=pageParts;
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
        params.put("ps", String.valueOf(pageSize));
        params.put("lastid", String.valueOf(lastId));
        // Only types 1 and 2 send is_rich and is_week. Type 2 sends is_week 1 and type 1 sends 0,
        // while types 3 and 4 add only ps and lastid here.
        if(rankType==2 || rankType==1){
            params.put("is_rich", isRich?"1":"0");
        }
        if(rankType==2){
            params.put("is_week","1");
        }else if(rankType==1){
            params.put("is_week", "0");
        }
        return params;
    }
}
