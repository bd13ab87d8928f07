/*
 * Publishes a room as live. publishLive builds a request with no callback and queues a POST to
 * app/qlss/publive.htm. getParams sends title, room id, chartid and sid, two booleans encoded as 1
 * or 0, and fixed flag, channel_id and size values; coordinate is added only when it is non-empty.
 * parseResult returns null, so the reply reaches no caller.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class PublishLiveRequest extends ApiRequest {

    private int roomId;// 房间id

    private String title;// 房间标题

    private String chartId;

    private String sid;// 房间的sid

    private String coordinate;// 坐标

    private boolean isFilm;

    /**
     * Holds the saveLocation flag, not the coordinate text, which is kept in coordinate.
     */
    private boolean location;

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public PublishLiveRequest(ApiCallback<ApiResult> callback,
                              int roomId, String title, String chartId, String sid, String location,
                              boolean isFilm, boolean saveLocation) {
        super(SharedPrefs.ServerKeys.api2Server, "app/qlss/publive.htm",
                callback);
        this.roomId = roomId;
        this.sid = sid;
        this.title = title;
        this.chartId = chartId;
        // The constructor's location string goes into coordinate, and saveLocation goes into
        // location.
        this.coordinate = location;
        this.isFilm = isFilm;
        this.location = saveLocation;
    }

    public static void publishLive(int roomId, String title, String chartId, String sid,
                                   String location, boolean isFilm, boolean saveLocation) {
        PublishLiveRequest request = new PublishLiveRequest(null, roomId, title, chartId, sid, location,
                isFilm, saveLocation);
        request.addToQueue();
    }

    public ApiResult parseResult(JSONObject object) {
        return null;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("title", title);// 标题
        params.put("rid", String.valueOf(roomId));// 房间Id
        params.put("chartid", chartId);
        params.put("flag", "1");
        params.put("channel_id", "111");// 频道Id
        params.put("size", "1");
        params.put("sid", sid);
        // TextUtils.isEmpty treats null and empty alike, so either one leaves the coordinate key
        // out.
        if (!TextUtils.isEmpty(coordinate)) {
            params.put("coordinate", coordinate);// 坐标
        }
        // Booleans are encoded as 1 or 0. For example, isFilm true and saveLocation false send
        // is_film=1 and location=0.
        params.put("is_film", isFilm ? "1" : "0");
        params.put("location", location ? "1" : "0");
        return params;
    }

}
