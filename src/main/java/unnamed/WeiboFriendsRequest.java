/*
 * Loads a page of the user's Weibo friends and pushes it into a ListLoadingView that must also be
 * a WeiboFriendsActivity.FriendsCallback. execute sets the view to loading, gives it to a
 * WeiboFriendsCallback along with the cursor, and queues the request. The callback clears the
 * loading and refreshing flags first, then uses the cursor to decide whether the page replaces the
 * list or is appended to it.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.activitys.WeiboFriendsActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboFriendsRequest extends ApiRequest {
	private final long lastId;

	/**
	 * Private, so a request is only built through execute, which also prepares the view and
	 * callback.
	 */
	private WeiboFriendsRequest(ApiCallback<ApiResult> listener, long lastId) {
		super(SharedPrefs.ServerKeys.apiServer, "user/listweibo.htm", listener);
		this.lastId = lastId;
	}

	public static void execute(ListLoadingView<PagedList> view, long lastId) {
		view.setLoading(true);
		WeiboFriendsCallback listener = new WeiboFriendsCallback(lastId);
		listener.setView(view);
		WeiboFriendsRequest request = new WeiboFriendsRequest(listener, lastId);
		request.addToQueue();
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseWeiboFriends(json);
	}

	public ApiResult parseWeiboFriends(JSONObject json) {
		ApiResult result = new ApiResult();
		result.code = json.optInt("status");
		result.message = json.optString("msg");
		if (result.code == 200) {
			try {
				// A JSONException from PagedList becomes the jsonError code and message, which the
				// callback shows through onError.
				result.data = new PagedList(json.optJSONObject("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				result.code = ErrorCodes.jsonError.code;
				result.message = ErrorCodes.jsonError.getMessage();
			}
		}
		return result;
	}

	@Override
	public boolean isPost() {
		return true;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = super.getParams();
		map.put("lastid", String.valueOf(lastId));
		map.put("ps", String.valueOf(20));
		return map;
	}

	static class WeiboFriendsCallback extends ApiCallback {
		/**
		 * A plain reference that the callback holds until it is discarded. It must be set through
		 * setView before a reply arrives, since both handlers use it without a null check.
		 */
		private ListLoadingView<PagedList> view;
		private long lastId;

		public WeiboFriendsCallback(long lastId) {
			this.lastId = lastId;
		}

		public void setView(ListLoadingView<PagedList> view) {
			this.view = view;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onErrorResponse(VolleyError error) {
			// Both flags are cleared before the view is told of the failure, so the spinner stops
			// even if onError throws.
			view.setLoading(false);
			view.setRefreshing(false);
			((WeiboFriendsActivity.FriendsCallback) view).onError("网络错误");
		}

		@Override
		public void onResponse(Object data) {
			ApiResult response = (ApiResult) data;
			view.setLoading(false);
			view.setRefreshing(false);
			// A 200 reply with null data clears the flags and changes nothing else; any other
			// status shows the server message.
			if (response.code == 200) {
				PagedList user = (PagedList) response.data;
				if (user != null) {
					// lastId 0 (first page) replaces the list and any later page is appended
					// (replaceFriends holds the first-page rule, appendFriends the load-more one).
					if (lastId == 0L) {
						((WeiboFriendsActivity.FriendsCallback) view).replaceFriends(user);
					} else {
						((WeiboFriendsActivity.FriendsCallback) view).appendFriends(user);
					}
				}
			} else {
				((WeiboFriendsActivity.FriendsCallback) view).onError(response.message);
			}
		}

	}

}
