/*
 * On a successful request, sends the room a share message built from the response's message text
 * as custom bytes; errors are ignored. Both handlers cast the request tag to Long first.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

public class SetLiveUrlCallback implements ResultCallback {
    final LivePlayerActivity activity;

    public SetLiveUrlCallback(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void onErr(Object requestId, String error) {
        handleError((Long) requestId, error);
    }

    public void onSuc(Object requestId, ApiResult response) {
        handleResult((Long) requestId, response);
    }

    public void handleError(Long requestId, String error) {
    }

    public void handleResult(Long requestId, ApiResult response) {
        LivePlayerActivity.invokeSendCustomBytes(activity, LiveMessageCodec.buildShareMessage(response.message));
    }
}
