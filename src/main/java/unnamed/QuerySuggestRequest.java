/*
 * Sends a user-search query page by page and reports the outcome to a ResultCallback. execute
 * wraps the caller's callback in QuerySuggestCallback, builds the request and queues it. Once
 * queued, getParams supplies the cursor, page size and query text, and parseQueryResult turns the
 * reply into an ApiResult holding a UserPage. The callback then treats a 200 reply with no users
 * as a search error.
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

public class QuerySuggestRequest extends ApiRequest {
	private long lastId;
	private String query;

	/**
	 * Sent as "ps" on every page, whatever the cursor.
	 */
	private final int pageSize = 18;

	public QuerySuggestRequest(ApiCallback<ApiResult> listener, long lastId, String query) {
		super(SharedPrefs.ServerKeys.api2Server, "app/search/query.htm", listener);
		this.lastId = lastId;
		this.query = query;
	}

	public static void execute(ResultCallback<Long> callback, long lastId, String query) {
		QuerySuggestCallback listener = new QuerySuggestCallback(callback);
		QuerySuggestRequest request = new QuerySuggestRequest(listener, lastId, query);
		request.addToQueue();
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseQueryResult(json);
	}

	public ApiResult parseQueryResult(JSONObject json) {
		ApiResult result = new ApiResult();
		try {
			result.code = json.getInt("status");
			result.message = json.getString("msg");
			if (result.code == 200) {
				JSONObject dataJson = json.optJSONObject("data");
				UserPage userPage = new UserPage();
				// A missing "lastid" raises JSONException, which the catch below turns into the
				// jsonError code and message.
				userPage.lastId = dataJson.getLong("lastid");
				JSONArray userArray = dataJson.optJSONArray("list");
				// An absent or empty "list" leaves users null, which the callback then reports as
				// err_search.
				if (userArray != null && userArray.length() > 0) {
					userPage.users = new ArrayList<>(userArray.length());
					for (int i = 0; i < userArray.length(); i++) {
						userPage.users.add(ObjectParser.parseUser(userArray.getJSONObject(i)));
					}
				}
				result.data = userPage;
			}
		} catch (JSONException e) {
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
		Map<String, String> map = super.getParams();
		map.put("lastid", String.valueOf(lastId));
		map.put("ps", String.valueOf(pageSize));
		map.put("w", query);
		return map;
	}

	public static class QuerySuggestCallback extends ApiCallback<ApiResult> {
		/**
		 * Held weakly, so a pending request does not keep the caller reachable; once it is
		 * collected, both outcomes are dropped silently.
		 */
		private WeakReference<ResultCallback<Long>> callbackRef;

		public QuerySuggestCallback(ResultCallback<Long> callback) {
			this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onErrorResponse(VolleyError error) {
			ResultCallback<Long> callback = callbackRef.get();
			if (callback != null) {
				// The key passed back is always 0L, for failures and successes alike.
				callback.onErr(0L, GuangQuanApplication.getInstance().getString(R.string.network_err));
			}
		}

		@Override
		public void onResponse(ApiResult response) {
			ResultCallback<Long> callback = callbackRef.get();
			if (callback != null) {
				if (response.code == 200) {
					UserPage userPage = (UserPage) response.data;
					// A 200 reply only counts as success when at least one user was parsed; the
					// caller receives the whole ApiResult, not just the UserPage.
					if (userPage != null && userPage.users != null && userPage.users.size() > 0) {
						callback.onSuc(0L, response);
					} else {
						callback.onErr(0L, GuangQuanApplication.getInstance().getString(R.string.err_search));
					}
				} else {
					callback.onErr(0L, response.message);
				}
			}

		}

	}
}
