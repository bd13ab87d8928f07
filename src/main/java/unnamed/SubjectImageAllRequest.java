/*
 * Pages through all images of a subject, 30 per page, sending a user id as suid with the subject
 * id and page. The constructor is private, so fetchImages is the only entry: it pairs the request
 * with a SubjectImageAllCallback holding the caller weakly and queues it. parseResponse builds a
 * SubjectImagePage from the pics array, and the callback forwards it on status 200, the server
 * message otherwise, and the network_err text on failure.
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

public class SubjectImageAllRequest extends
		ApiRequest {
	private String subjectId;
    private String pageNumber;
    private String userId;
	/**
	 * Sent as page_size, fixed at 30 per request.
	 */
	private final String pageSize = "30";

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    private SubjectImageAllRequest(ApiCallback<ApiResult> responseListener,
                                   String sid, String userId, String page) {
		super(SharedPrefs.ServerKeys.api2Server, "root/subject/get_all_subject_image",
				responseListener);
        // Tags the request with the USER_LAST_USER action through the base class, the same action
        // the sign list request sets.
        setAction(ApiAction.USER_LAST_USER);
		this.subjectId = sid;
        this.pageNumber = page;
        this.userId = userId;
	}

    public static void fetchImages(ResultCallback<Long> resultCallback,
                                                 String sid, String userId, String page) {
        SubjectImageAllCallback callback = new SubjectImageAllCallback(resultCallback);
        new SubjectImageAllRequest(callback, sid, userId, page).addToQueue();
    }

    @Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
        params.put("sid", this.subjectId);
		params.put("suid", this.userId);
		params.put("page_number", this.pageNumber);
		params.put("page_size", this.pageSize);
		return params;
	}

	@Override
	public boolean isPost() {
		return true;
	}

	public ApiResult parseResponse(JSONObject responseJson) {
		ApiResult ret = new ApiResult();
		try {
			ret.code = responseJson.getInt("status");
			ret.message = responseJson.getString("msg");
			if (ret.code == 200) {
				SubjectImagePage imageListPage = new SubjectImagePage();
				JSONObject dataJsonObject = responseJson.getJSONObject("data");
				// optInt gives 0 when page_number or total_pages is missing.
				imageListPage.page = dataJsonObject.optInt("page_number");
                imageListPage.total = dataJsonObject.optInt("total_pages");
				JSONArray jsonArray = dataJsonObject.optJSONArray("pics");
				// items is assigned only for a non-empty pics array; optJSONObject hands null to
				// parsePicture for an entry that is not an object.
				if (jsonArray != null && jsonArray.length() > 0) {
					imageListPage.items = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						imageListPage.items.add(ObjectParser.parsePicture(jsonArray
								.optJSONObject(i)));
					}
				}
				ret.data = imageListPage;
			}
		} catch (JSONException e) {
			// Only JSONException is caught here, so other runtime errors from parsing are not
			// turned into jsonError.
			e.printStackTrace();
			ret.code = ErrorCodes.jsonError.code;
			ret.message = ErrorCodes.jsonError.getMessage();
		}
		return ret;
	}

    public static class SubjectImageAllCallback extends ApiCallback<ApiResult> {

        private WeakReference<ResultCallback<Long>> callbackRef;

        public SubjectImageAllCallback(ResultCallback<Long> resultCallback) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(resultCallback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                // Every outcome uses 0L as the id rather than a per-class requestCode.
                resultCallback.onErr(0L, GuangQuanApplication
                        .getInstance().getString(R.string.network_err));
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
                    resultCallback.onSuc(0L, result);
                } else {
                    resultCallback.onErr(0L, result.message);
                }
            }
        }
    }
}
