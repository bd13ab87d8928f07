/*
 * Posts a comment on a picture and reports the outcome to a TaskCallback. The constructor wraps
 * the listener in ShowCommentCallback itself. ApiResponseParser parses the reply under the
 * SHOW_COMMENT action. The callback stores showMode in a field of that shared ApiAction constant
 * before each call to the listener, then drops its reference.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Comment request; showMode is sent back to the listener through ApiAction.SHOW_COMMENT.code.
 */
public class ShowCommentRequest extends ApiRequest {
	private long pid;
	private long puid;
	private long toUid;
	private String content;
	/**
	 * Never added to the request parameters; it only reaches the listener through the callback.
	 */
	private int showMode;

	public ShowCommentRequest(long pid, long puid, long toUid, String content, int showMode, TaskCallback listener) {
		super(SharedPrefs.ServerKeys.apiServer, "show/comment.htm", new ShowCommentCallback(listener, showMode));
		this.setAction(ApiAction.SHOW_COMMENT);
		this.pid = pid;
		this.puid = puid;
		this.toUid = toUid;
		this.content = content;
		this.showMode = showMode;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = super.getParams();
		map.put("pid", String.valueOf(pid));
		map.put("puid", String.valueOf(puid));
		map.put("to_uid", String.valueOf(toUid));
		// Sent with the fixed value 1 on every comment.
		map.put("newsuper", String.valueOf(1));
		map.put("content", content);
		return map;
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseBody(json);
	}

	public ApiResult parseBody(JSONObject json) {
		return ApiResponseParser.parseResponse(getAction(), json);
	}

	@Override
	public boolean isPost() {
		return true;
	}

	static class ShowCommentCallback extends ApiCallback {
		private WeakReference<TaskCallback> listenerRef;
		private int showMode;

		public ShowCommentCallback(TaskCallback callback, int showMode) {
			this.listenerRef = new WeakReference<TaskCallback>(callback);
			this.showMode = showMode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onErrorResponse(VolleyError error) {
			if (listenerRef != null && listenerRef.get() != null) {
				TaskCallback callback = listenerRef.get();
				// This field belongs to the single SHOW_COMMENT constant and is shared by every
				// comment request, so a listener must read it inside this call, before another
				// reply can overwrite it.
				ApiAction.SHOW_COMMENT.code = showMode;
				callback.onFailure(ApiAction.SHOW_COMMENT, error);
				// Clearing the reference after the first delivery means any later call finds null
				// and does nothing.
				listenerRef.clear();
			}
		}

		@Override
		public void onResponse(Object data) {
			TaskCallback callback = listenerRef.get();
			if (callback != null) {
				ApiAction.SHOW_COMMENT.code = showMode;
				callback.onSuccess(ApiAction.SHOW_COMMENT, (ApiResult) data);
				listenerRef.clear();
			}
		}

	}

}
