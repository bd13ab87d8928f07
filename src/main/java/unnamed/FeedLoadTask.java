package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one page (20) of a circle's feed, list type 1 pictures or 2 trends, and hands it to the
 * circle screen as FEED_TIME_LINE. No request class of the tree names a circle's feed, so its
 * path here (group/feed.htm: groupid, lastid, ps, type; answered like app/feed/timeline.htm) is
 * this class's own.
 */
public class FeedLoadTask extends ApiRequest<ApiResult> {

    private final long groupId;
    private final long lastId;
    private final int listType;

    /**
     * Both outcomes are reported under FEED_TIME_LINE, and the circle screen tells this result
     * apart by that action.
     */
    public FeedLoadTask(final GroupOpListener listener, long groupId, long lastId, int listType) {
        super(SharedPrefs.ServerKeys.apiServer, "group/feed.htm", new ApiCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                listener.onListLoaded(ApiAction.FEED_TIME_LINE, result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onListError(ApiAction.FEED_TIME_LINE, error);
            }
        });
        setAction(ApiAction.FEED_TIME_LINE);
        this.groupId = groupId;
        this.lastId = lastId;
        this.listType = listType;
    }

    /**
     * Only queues the request. The answer arrives later through the callback.
     */
    public void execute() {
        addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject json) {
        return ApiResponseParser.parseFeedList(json);
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Adds to the map from super.getParams, so the base parameters are sent along too.
        Map<String, String> map = super.getParams();
        map.put("groupid", String.valueOf(groupId));
        map.put("lastid", String.valueOf(lastId));
        // The page size is fixed at 20. lastId is the cursor of the previous page, and listType 1
        // or 2 selects pictures or trends.
        map.put("ps", String.valueOf(20));
        map.put("type", String.valueOf(listType));
        return map;
    }
}
