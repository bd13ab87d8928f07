/*
 * Fetches a page of the feed timeline from app/feed/timeline.htm, paging by lastId and optionally
 * sending a location. toResult turns data.list into a MixedList of pictures or room records,
 * chosen by each entry's bean_type, and keeps the server's lastid in its id. The soft-referenced
 * FeedTimelineCallback passes the result or the error to a TaskCallback at most once.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间线请求request
 */
public class FeedTimelineRequest extends ApiRequest {
    protected long lastId;
    protected int pageSize;
    private double lng;
    private double lat;

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }

    public FeedTimelineRequest(TaskCallback callback, long lastId, double lng, double lat, int pageSize, ApiAction apiType){
        super(SharedPrefs.ServerKeys.api2Server
                ,"app/feed/timeline.htm"
                , new FeedTimelineCallback(callback));
        // The caller chooses the action, so this endpoint can run under several ApiAction values.
        // The callback, however, always reports FEED_TIME_LINE.
        this.setAction(apiType);
        this.lastId = lastId;
        this.pageSize = pageSize;
        this.lng = lng;
        this.lat = lat;
    }


    public ApiResult toResult(JSONObject json) {
        ApiResult result = new ApiResult();
        try {
            result.code = json.getInt("status");
            result.message = json.getString("msg");
            // data is optional. When it is absent, result.data stays unset and only the status and
            // message are returned.
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null) {
                MixedList mixedList = new MixedList();
                mixedList.id = dataObj.optLong("lastid");
                JSONArray dataArray = dataObj.optJSONArray("list");
                if (dataArray != null) {
                    int length = dataArray.length();
                    for (int i = 0; i < length; i++) {
                        // A bean_type of 0, or a missing one since optInt defaults to 0, is parsed
                        // as a picture. Any other value, such as 1, is parsed as a room record.
                        if (dataArray.getJSONObject(i).optInt("bean_type") == 0) {
                            mixedList.items.add(ObjectParser.parsePicture(dataArray.getJSONObject(i)));
                        } else {
                            mixedList.items.add(ObjectParser.parseRoomRecord(dataArray.getJSONObject(i)));
                        }
                    }
                }
                result.data = mixedList;
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
        // The location is sent only when at least one coordinate is nonzero, so (0,0) means no
        // location. For example, lng=0 with lat=31.2 is still sent.
        if (lng != 0 || lat != 0) {
            queryMap.put("lng", String.valueOf(lng));
            queryMap.put("lat", String.valueOf(lat));
        }

        queryMap.put("lastid", String.valueOf(lastId));
        queryMap.put("ps", String.valueOf(pageSize));
        return queryMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    public static class FeedTimelineCallback extends ApiCallback {
        private SoftReference<TaskCallback> feedRef;
        public FeedTimelineCallback(TaskCallback callback){
            this.feedRef = new SoftReference<TaskCallback>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            TaskCallback firer = feedRef.get();
            if (firer != null) {
                //协议出错
                firer.onFailure(ApiAction.FEED_TIME_LINE, error);
                feedRef.clear();
            }

        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult)response;
            handleResponse(result);
        }

        public void handleResponse(ApiResult result) {
            TaskCallback firer = feedRef.get();
            if (firer != null) {
                firer.onSuccess(ApiAction.FEED_TIME_LINE, result);
                feedRef.clear();
            }
        }
    }

}
