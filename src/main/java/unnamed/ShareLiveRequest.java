/*
 * Shares a live room, given by its room id, with one target user, and reports the outcome to a
 * ResultCallback. execute wraps the caller's callback in ShareLiveCallback and queues the request.
 * parseResult keeps only the status and message, so a success carries no data. Both outcomes are
 * passed back keyed by shareLiveId.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLiveRequest extends ApiRequest {
	private long targetUid;
	private long roomId;

	public ShareLiveRequest(ApiCallback<ApiResult> listener, long targetUid, long roomId) {
		super(SharedPrefs.ServerKeys.api2Server, "app/lss/share_live.htm", listener);
		this.roomId = roomId;
		this.targetUid = targetUid;
	}

	public static void execute(ResultCallback<Long> callback, long targetUid, long roomId) {
		ShareLiveCallback listener = new ShareLiveCallback(callback);
		ShareLiveRequest request = new ShareLiveRequest(listener, targetUid, roomId);
		request.addToQueue();
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseResult(json);
	}

	/**
	 * Only "status" and "msg" are read. A JSONException from either, such as a missing key, is
	 * turned into the jsonError code and message.
	 */
	public ApiResult parseResult(JSONObject json) {
		ApiResult result = new ApiResult();
		try {
			result.code = json.getInt("status");
			result.message = json.getString("msg");
		} catch (JSONException e) {
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = super.getParams();
		map.put("rid", String.valueOf(roomId));
		map.put("to_uid", String.valueOf(targetUid));
		return map;
	}

	@Override
	public boolean isPost() {
		return true;
	}

	/**
	 * The int hash code of the class, widened to long with "* 1L" at each use. It is the same key
	 * for every share request, so callers can tell these results from other requests but not from
	 * one another.
	 */
	public static final int shareLiveId = ShareLiveRequest.class.hashCode();

	public static class ShareLiveCallback extends ApiCallback<ApiResult> {
		/**
		 * Held weakly, so a pending share does not keep the caller reachable; once the caller is
		 * collected, the result is ignored.
		 */
		private WeakReference<ResultCallback<Long>> callbackRef;

		public ShareLiveCallback(ResultCallback<Long> callback) {
			this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onErrorResponse(VolleyError error) {

			ResultCallback<Long> callback = callbackRef.get();
			if (callback != null) {
				callback.onErr(shareLiveId * 1L, GuangQuanApplication.getInstance().getString(R.string.network_err));
			}
		}

		@Override
		public void onResponse(ApiResult response) {
			ResultCallback<Long> callback = callbackRef.get();
			if (callback != null) {
				if (response.code == 200) {
					// Only status 200 counts as success; any other status forwards the server's
					// message to onErr.
					callback.onSuc(shareLiveId * 1L, response);
				} else {
					callback.onErr(shareLiveId * 1L, response.message);
				}
			}

		}

	}
}
