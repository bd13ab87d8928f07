/*
 * Loads one subject's detail by POSTing its sid and parsing the reply into an AlbumDetail.
 * fetchDetail wraps the caller's ResultCallback in a SubjectDetailCallback that holds it weakly,
 * then queues the request. parseResponse fills an ApiResult, and the callback forwards it as
 * success on status 200 or as the server message otherwise, always tagged with requestCode.
 * Network failures report the network_err string instead.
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
import org.json.JSONObject;

public class SubjectDetailRequest extends
		ApiRequest {
	/**
	 * Given as the id on every onSuc and onErr from this request's callback; being a class
	 * hashCode, its value can change between runs.
	 */
	public static final long requestCode = SubjectDetailRequest.class.hashCode();

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    private String subjectId;

	public SubjectDetailRequest(ApiCallback<ApiResult> responseListener,
			String sid) {
		super(SharedPrefs.ServerKeys.api2Server, "root/subject/get_subject_detail",
				responseListener);
		this.subjectId = sid;
	}

    public static void fetchDetail(ResultCallback<Long> resultCallback, String sid) {
        SubjectDetailCallback callback = new SubjectDetailCallback(resultCallback);
        new SubjectDetailRequest(callback, sid).addToQueue();
    }

    @Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
		params.put("sid", this.subjectId);
		return params;
	}

	/**
	 * Exception, not just JSONException, is caught, so a missing subject_info, which makes
	 * optJSONObject return null and the next optString throw, also ends as jsonError.
	 */
	public ApiResult parseResponse(JSONObject responseJson) {
		ApiResult result = new ApiResult();
		try {
			result.code = responseJson.getInt("status");
			result.message = responseJson.getString("msg");
			if (result.code == 200) {
				AlbumDetail detail = new AlbumDetail();
				JSONObject jsonData = responseJson.getJSONObject("data");
				// optLong gives 0 when a count is missing.
				detail.lookCount = jsonData.optLong("look_count");
				detail.shareCount = jsonData.optLong("share_count");
				JSONObject subjectInfoJsonObject = jsonData.optJSONObject(
						"subject_info");
				detail.name = subjectInfoJsonObject.optString("name");
				detail.desc = subjectInfoJsonObject.optString("desc");
				detail.imageUrl = subjectInfoJsonObject.optString("image_url");
				detail.shareDoc = subjectInfoJsonObject.optString("share_doc");
				detail.shareImageUrl = subjectInfoJsonObject.optString("share_image_url");
				detail.user = ObjectParser.parseUserInfo(subjectInfoJsonObject.optJSONObject("user"), true);
				detail.showLive = ObjectParser.parseLiveRoom(jsonData.optJSONObject("show_live"));
				detail.title = jsonData.optString("title");
				// signUsers, showLives and navigates are assigned only for non-empty arrays, so
				// readers must allow them to be unset.
				JSONArray signArrays = jsonData.optJSONArray("sign_users");
				if (signArrays != null && signArrays.length() > 0) {
					detail.signUsers = new ArrayList<>();
					for (int i = 0; i < signArrays.length(); i++) {
						detail.signUsers.add(ObjectParser.parseUser(signArrays.getJSONObject(i)));
					}
				}
				JSONArray liveRoom = jsonData.optJSONArray("show_lives");
				if (liveRoom != null && liveRoom.length() > 0) {
					detail.showLives = new ArrayList<>();
					for (int i = 0; i < liveRoom.length(); i++) {
						detail.showLives.add(ObjectParser.parseLiveRoom(liveRoom.getJSONObject(i)));
					}
				}
                JSONArray navigates = jsonData.optJSONArray("navigates");
                if (navigates != null && navigates.length() > 0) {
                    detail.navigates = new ArrayList<String[]>();
                    for (int i = 0; i < navigates.length(); i++) {
                       JSONObject navigateJSON = navigates.getJSONObject(i);
                       // Each navigate entry becomes a two-element array: index 0 the tag, index 1
                       // its tag_url.
                       String[] navigateItem = new String[] {
                               navigateJSON.optString("tag"),
                               navigateJSON.optString("tag_url")
                       };
                       detail.navigates.add(navigateItem);
                    }
                }
				// data is assigned only after every field parsed, so a failure leaves it unset.
				result.data = detail;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	@Override
	public boolean isPost() {
		return true;
	}

    public static class SubjectDetailCallback extends ApiCallback<ApiResult> {

        /**
         * Held weakly so the request does not keep the caller alive; a collected caller gets
         * nothing.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;

        public SubjectDetailCallback(ResultCallback<Long> resultCallback) {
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
