/*
 * Fetches one page of a subject's videos, 15 per page, by POSTing the subject id and page number.
 * fetchVideoList queues the request with a SubjectVideoListCallback that holds the caller weakly.
 * parseResponse reads the videos array and stores each parsed video in the comments list of a
 * CommentPage. The callback forwards the result tagged with requestCode, as success on status 200,
 * as the server message otherwise, and as the network_err text on failure.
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

public class SubjectVideoListRequest extends
		ApiRequest {
	/**
	 * Given as the id on every callback call; a class hashCode, so its value can differ between
	 * runs.
	 */
	public static final long requestCode = SubjectVideoListRequest.class.hashCode();
	private String pageNumber;
	private String subjectId;

	public SubjectVideoListRequest(ApiCallback<ApiResult> responseListener,
			String sid, String page) {
		super(SharedPrefs.ServerKeys.api2Server,
				"root/subject/subject_vedio_list", responseListener);
		this.subjectId = sid;
		this.pageNumber = page;
	}

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    public static void fetchVideoList(ResultCallback<Long> resultCallback, String sid, String page) {
        SubjectVideoListCallback callback = new SubjectVideoListCallback(resultCallback);
        new SubjectVideoListRequest(callback, sid, page).addToQueue();
    }

    @Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
		params.put("sid", this.subjectId);
		// Page size is fixed at 15 here, not kept in a field.
		params.put("page_size", String.valueOf(15));
		params.put("page_number", this.pageNumber);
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
				CommentPage videoList = new CommentPage();
				JSONObject dataJsonObject = responseJson.getJSONObject("data");
				// optInt gives 0 when page_number or total_pages is missing.
				videoList.page = dataJsonObject.optInt("page_number");
                videoList.total = dataJsonObject.optInt("total_pages");
				// The JSON key must match the server's spelling exactly; comments is assigned only
				// for a non-empty array.
				JSONArray jsonArray = dataJsonObject.optJSONArray("vedios");
				if (jsonArray != null && jsonArray.length() > 0) {
					videoList.comments = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// optJSONObject passes null to parseVideo for an entry that is not an
						// object.
						videoList.comments.add(ObjectParser.parseVideo(jsonArray
								.optJSONObject(i)));
					}
				}
				ret.data = videoList;
			}
		} catch (JSONException e) {
			// Only JSONException is caught, so other parsing errors are not mapped to jsonError.
			e.printStackTrace();
			ret.code = ErrorCodes.jsonError.code;
			ret.message = ErrorCodes.jsonError.getMessage();
		}
		return ret;
	}

    public static class SubjectVideoListCallback extends ApiCallback<ApiResult> {

        private WeakReference<ResultCallback<Long>> callbackRef;

        public SubjectVideoListCallback(ResultCallback<Long> resultCallback) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(resultCallback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                resultCallback.onErr(requestCode, GuangQuanApplication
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
                    resultCallback.onSuc(requestCode, result);
                } else {
                    resultCallback.onErr(requestCode, result.message);
                }
            }
        }
    }
}
