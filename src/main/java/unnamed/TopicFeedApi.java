/*
 * Reuses the campaign feed request under its own path and adds the topic id tid to the parameters
 * the parent builds.
 */
package unnamed;

import com.android.volley.AuthFailureError;

import java.util.Map;

/**
 * Pictures of one topic (tid) inside a campaign, paged by cursor like ActivityFeedApi.
 */
public class TopicFeedApi extends ActivityFeedApi {
    private final String tid;

    /**
     * Private: callers use request, which builds and queues in one step.
     */
    private TopicFeedApi(long cursor, long activityId, String tid, ResultCallback<Long> callback) {
        super("activity/topic/list.htm", new Listener(callback, cursor), activityId, cursor);
        this.tid = tid;
    }

    public static void request(ResultCallback<Long> callback, long cursor, long activityId, String tid) {
        new TopicFeedApi(cursor, activityId, tid, callback).addToQueue();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("tid", tid);
        return params;
    }
}
