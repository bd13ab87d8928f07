/*
 * Pages through the users who signed a subject, 15 per page. The constructor is private, so
 * fetchSignUsers is the only entry: it pairs the request with a SubjectSignListCallback holding
 * the caller weakly and queues it. parseResponse builds a SubjectSignPage from the users array,
 * and the callback forwards it on status 200, the server message otherwise, and the network_err
 * text when the request fails.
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

public class SubjectSignListRequest extends
		ApiRequest {
	private String subjectId;
	private String pageNumber;
	/**
	 * Sent as page_size, fixed at 15 per request.
	 */
	private final String pageSize = "15";

	private SubjectSignListRequest(ApiCallback<ApiResult> responseListener,
			String sid, String page) {
		super(SharedPrefs.ServerKeys.api2Server, "root/subject/get_all_subject_sign",
				responseListener);
		// Tags the request with the USER_LAST_USER action through the base class, as the
		// all-images request does.
		setAction(ApiAction.USER_LAST_USER);
		this.subjectId = sid;
		this.pageNumber = page;
	}

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    public static void fetchSignUsers(ResultCallback<Long> resultCallback, String sid, String page) {
        SubjectSignListCallback callback = new SubjectSignListCallback(resultCallback);
        new SubjectSignListRequest(callback, sid, page).addToQueue();
    }

    @Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
        params.put("sid", subjectId);
		params.put("page_number", pageNumber);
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
				SubjectSignPage userPage2 = new SubjectSignPage();
				JSONObject dataJsonObject = responseJson.getJSONObject("data");
				// optInt gives 0 when page_number or total_pages is missing.
				userPage2.page = dataJsonObject.optInt("page_number");
				userPage2.totalPages = dataJsonObject.optInt("total_pages");
				JSONArray jsonArray = dataJsonObject.optJSONArray("users");
				// users is assigned only for a non-empty array; optJSONObject passes null to
				// parseUser for an entry that is not an object.
				if (jsonArray != null && jsonArray.length() > 0) {
					userPage2.users = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						userPage2.users.add(ObjectParser.parseUser(jsonArray
								.optJSONObject(i)));
					}
				}
				ret.data = userPage2;
			}
		} catch (JSONException e) {
			// Only JSONException is caught, so other errors thrown during parsing are not mapped
			// to jsonError.
			e.printStackTrace();
			ret.code = ErrorCodes.jsonError.code;
			ret.message = ErrorCodes.jsonError.getMessage();
		}
		return ret;
	}

    public static class SubjectSignListCallback extends ApiCallback<ApiResult> {

        private WeakReference<ResultCallback<Long>> callbackRef;

        public SubjectSignListCallback(ResultCallback<Long> resultCallback) {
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
