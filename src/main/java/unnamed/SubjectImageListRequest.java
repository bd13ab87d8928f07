/*
 * Fetches one page of a subject's pictures grouped by the users who posted them. fetchImageList
 * queues the request with a SubjectImageListCallback that holds the caller weakly. parseResponse
 * turns each users entry into a UserFeeds whose pictures each get that user set on them, all
 * gathered in a ContentPage. The callback forwards the result tagged with requestCode, as success
 * on status 200 and as the server message or network_err text otherwise.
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

public class SubjectImageListRequest extends
		ApiRequest {
	/**
	 * Given as the id on every callback call; a class hashCode, so its value can differ between
	 * runs.
	 */
	public static final long requestCode = SubjectImageListRequest.class
			.hashCode();
	private String pageNumber;
	/**
	 * Sent as page_size, 15 per request.
	 */
	private final int pageSize = 15;
	private String subjectId;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    public SubjectImageListRequest(
            ApiCallback<ApiResult> responseListener, String sid, String page) {
		super(SharedPrefs.ServerKeys.api2Server, "root/subject/subject_image_list",
				responseListener);
		this.pageNumber = page;
		this.subjectId = sid;
	}

	public ApiResult parseResponse(JSONObject responseJson) {
		ApiResult result = new ApiResult();
		try {
			result.code = responseJson.getInt("status");
			result.message = responseJson.getString("msg");
			if (result.code == 200) {
				JSONObject dataJson = responseJson.getJSONObject("data");
				ContentPage conPage = new ContentPage();
				// Defaults of 1 apply when paging fields are missing, so such a reply reads as
				// page 1 of 1.
				conPage.page = dataJson.optInt("page_number", 1);
				conPage.total = dataJson.optInt("total_pages", 1);
				JSONArray array = dataJson.optJSONArray("users");
				if (array != null && array.length() > 0) {
					// Sized to the entry count, since every entry adds exactly one UserFeeds.
					conPage.items = new ArrayList<>(array.length());
					for (int i = 0; i < array.length(); i++) {
						UserFeeds userFeeds = new UserFeeds();
						JSONObject jsonObject = array.getJSONObject(i);
						// The user is parsed from the entry object itself, the same object that
						// holds piclist.
						userFeeds.user = ObjectParser.parseUser(jsonObject);
						JSONArray piclistArray = jsonObject.optJSONArray("piclist");
						if (piclistArray != null && piclistArray.length() > 0) {
							userFeeds.feeds = new ArrayList<>(piclistArray.length());
							for (int j = 0; j < piclistArray.length(); j++) {
								FeedItem feedItem = ObjectParser.parsePicture(piclistArray.getJSONObject(j));
								// Every picture in a group points to the same parsed user object.
								feedItem.setUser(userFeeds.user);
								userFeeds.feeds.add(feedItem);
							}
						}
						conPage.items.add(userFeeds);
					}
				}
				// Assigned even with no users, so an empty page still yields a ContentPage whose
				// items are unset.
				result.data = conPage;
			}
		} catch (JSONException e) {
			// getJSONObject throws for a non-object entry, which lands here and turns the whole
			// page into jsonError.
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean isPost() {
		return true;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
		params.put("sid", subjectId);
        params.put("page_number", pageNumber);
		params.put("page_size", String.valueOf(pageSize));
		return params;
	}

    public static void fetchImageList(ResultCallback<Long> resultCallback, String sid, String page) {
        SubjectImageListCallback callback = new SubjectImageListCallback(resultCallback);
        new SubjectImageListRequest(callback, sid, page).addToQueue();
    }

    public static class SubjectImageListCallback extends ApiCallback<ApiResult> {

        private WeakReference<ResultCallback<Long>> callbackRef;

        public SubjectImageListCallback(ResultCallback<Long> resultCallback) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(resultCallback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                resultCallback.onErr(requestCode, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(ApiResult result) {
            deliver(result);
        }

        public void deliver(ApiResult result) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                if (result.code == 200) {
                    resultCallback.onSuc(requestCode, result);
                } else {
                    resultCallback.onErr(requestCode, result.message);
                }
            }
        }
    }
}
