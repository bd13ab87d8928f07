/*
 * Runs a search of one SearchType against the search server and reduces the reply to a
 * UserGroupPage of users, groups and pictures. The three executeFrom methods set their screen to
 * loading, then go through execute. execute pairs the request with a SearchResultCallback that
 * keeps the same type and cursor. The type picks the endpoint and the JSON keys to read, and the
 * cursor and type together pick the page size. The callback sends an empty first page to onErr and
 * every other 200 reply to onSuc, keyed by the SearchType.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.SearchActivity;
import com.dorvelio.activitys.SearchGroupActivity;
import com.dorvelio.activitys.SearchResultActivity;
import com.dorvelio.activitys.SearchResultActivity.SearchType;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.bean.GroupBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultRequest extends ApiRequest {
	private long lastId;
	private String query;
	private SearchType searchType;

	private final int firstPageSize = 6;
	private final int pageSize = 18;

	public SearchResultRequest(ApiCallback<ApiResult> listener, SearchType searchType, long lastId, String query) {
		// The endpoint is chosen from the type: ALL uses commonsearch, USER usersearch and GROUP
		// groupsearch; any other type, IMG for example, falls through to picsearch.
		super(SharedPrefs.ServerKeys.searchServer, searchType == SearchType.ALL ? "search/commonsearch.htm"
				: (searchType == SearchType.USER ? "search/usersearch.htm" : (searchType == SearchType.GROUP ? "search/groupsearch.htm" : "search/picsearch.htm")),
				listener);

		this.lastId = lastId;
		this.query = query;
		this.searchType = searchType;
	}

	public static void executeFromSearch(SearchActivity searchActivity, SearchType searchType, long lastId, String query) {
		searchActivity.setLoading(true);
		execute(searchActivity, searchType, lastId, query);
	}

	public static void execute(ResultCallback<SearchType> callback, SearchType searchType, long lastId, String query) {
		// The callback gets the same type and lastId as the request, since it judges emptiness by
		// both.
		SearchResultCallback searchResultCallback = new SearchResultCallback(callback, searchType, lastId);
		SearchResultRequest request = new SearchResultRequest(searchResultCallback, searchType, lastId, query);
		request.addToQueue();
	}

	public static void executeFromResult(SearchResultActivity searchResultActivity, SearchType searchType, long lastId, String query) {
		searchResultActivity.setLoading(true);
		execute(searchResultActivity, searchType, lastId, query);
	}

	public static void executeFromGroup(SearchGroupActivity searchGroupActivity, SearchType searchType, long lastId, String query) {
		searchGroupActivity.setLoading(true);
		execute(searchGroupActivity, searchType, lastId, query);
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseSearchResult(json);
	}

	public ApiResult parseSearchResult(JSONObject json) {
		ApiResult result = new ApiResult();
		try {
			result.code = json.getInt("status");
			result.message = json.getString("msg");
			if (result.code == 200) {
				JSONObject dataJson = json.optJSONObject("data");
				UserGroupPage userGroupPage = new UserGroupPage();
				userGroupPage.lastId = dataJson.getLong("lastid");

				// Each list is read from a key that depends on the type. ALL reads the "user",
				// "group" and "pic" arrays together, while a single-type search reads "list" into
				// its one matching field. Every other field stays null.
				JSONArray userArray;
				if (searchType == SearchType.ALL) {
					userArray = dataJson.optJSONArray("user");
				} else if (searchType == SearchType.USER) {
					userArray = dataJson.optJSONArray("list");
				} else {
					userArray = null;
				}
				if (userArray != null && userArray.length() > 0) {
					userGroupPage.users = new ArrayList<>(userArray.length());
					for (int i = 0; i < userArray.length(); i++) {
						userGroupPage.users.add(ObjectParser.parseUser(userArray.getJSONObject(i)));
					}
				}
				JSONArray groupArray;
				if (searchType == SearchType.ALL) {
					groupArray = dataJson.optJSONArray("group");
				} else if (searchType == SearchType.GROUP) {
					groupArray = dataJson.optJSONArray("list");
				} else {
					groupArray = null;
				}
				if (groupArray != null && groupArray.length() > 0) {
					// Groups are built by GroupBean.parseFromJson, while users and pictures go
					// through ObjectParser.
					userGroupPage.groups = new ArrayList<GroupBean>(groupArray.length());
					for (int i = 0; i < groupArray.length(); i++) {
						userGroupPage.groups.add(GroupBean.parseFromJson(groupArray.getJSONObject(i)));
					}
				}
				JSONArray topicArray;
				if (searchType == SearchType.ALL) {
					topicArray = dataJson.optJSONArray("pic");
				} else if (searchType == SearchType.IMG) {
					topicArray = dataJson.optJSONArray("list");
				} else {
					topicArray = null;
				}
				if (topicArray != null && topicArray.length() > 0) {
					userGroupPage.topics = new ArrayList<>(topicArray.length());
					for (int i = 0; i < topicArray.length(); i++) {
						userGroupPage.topics.add(ObjectParser.parsePicture(topicArray.getJSONObject(i)));
					}
				}
				result.data = userGroupPage;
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
		// Only the first page of an ALL search asks for fewer items. For example, lastId 0 with
		// ALL sends ps=6, lastId 0 with USER sends 18, and lastId 500 with ALL also sends 18.
		if (lastId == 0 && searchType == SearchType.ALL) {
			map.put("ps", String.valueOf(firstPageSize));
		} else {
			map.put("ps", String.valueOf(pageSize));
		}

		map.put("q", query);
		return map;
	}

	public static class SearchResultCallback extends ApiCallback<ApiResult> {
		/**
		 * A weak reference, so the screen that started the search can be collected while the
		 * request is pending; the result is then dropped.
		 */
		private WeakReference<ResultCallback<SearchType>> callbackRef;
		private SearchType searchType;
		private long lastId;

		public SearchResultCallback(ResultCallback<SearchType> callback, SearchType searchType, long lastId) {
			this.callbackRef = new WeakReference<ResultCallback<SearchType>>(callback);
			this.searchType = searchType;
			this.lastId = lastId;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onErrorResponse(VolleyError error) {

			ResultCallback<SearchType> callback = callbackRef.get();
			if (callback != null) {
				callback.onErr(searchType, GuangQuanApplication.getInstance().getString(R.string.network_err));
			}
		}

		@Override
		public void onResponse(ApiResult response) {
			ResultCallback<SearchType> callback = callbackRef.get();
			if (callback != null) {
				if (response.code == 200) {
					UserGroupPage ugp = (UserGroupPage) response.data;
					// An empty page is only an error when lastId is 0. A later page with nothing
					// in it still reaches onSuc, so callers must handle empty or null lists there.
					if (ugp != null && (lastId != 0 || !hasNoResults(searchType, ugp))) {// response正常
						callback.onSuc(searchType, response);
					} else {
						callback.onErr(searchType, GuangQuanApplication.getInstance().getString(R.string.err_search));
					}
				} else {
					callback.onErr(searchType, response.message);
				}
			}

		}

		/**
		 * For ALL, the page is empty only when users, groups and topics are all null or empty; for
		 * the other named types, only the field they fill is checked. A type that no case names
		 * keeps the initial true.
		 */
		private boolean hasNoResults(SearchType searchType, UserGroupPage userGroupPage) {
			boolean hasnoresults = true;
			switch (searchType) {
				case ALL:
					hasnoresults = ((userGroupPage.users == null || userGroupPage.users.size() == 0) && (userGroupPage.groups == null || userGroupPage.groups.size() == 0) && (userGroupPage.topics == null || userGroupPage.topics
							.size() == 0));
					break;
				case USER:
					hasnoresults = (userGroupPage.users == null || userGroupPage.users.size() == 0);
					break;
				case GROUP:
					hasnoresults = (userGroupPage.groups == null || userGroupPage.groups.size() == 0);
					break;
				case IMG:
					hasnoresults = (userGroupPage.topics == null || userGroupPage.topics.size() == 0);
					break;
			}
			return hasnoresults;
		}
	}
}
