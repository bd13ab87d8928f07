/*
 * Uploads a local image, with a status text and an access token, to a fixed Weibo upload URL as a
 * form request. execute pairs the request with an UploadCallback that knows the same image path.
 * Success is judged only by whether the reply has pic_urls. On either outcome the callback deletes
 * the image file. It also writes the stored weibo_token_info entry when the upload fails with an
 * HTTP response or comes back without pic_urls.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.bean.UploadImgBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadWeiboImageRequest extends ApiFormRequest {
	private String imagePath;
	private String status;
	private String accessToken;

	public UploadWeiboImageRequest(ApiCallback<ApiResult> listener, String imagePath, String status, String accessToken) {
		// A full URL is passed here instead of a SharedPrefs server key.
		super(1, "https://upload.api.weibo.com/2/statuses/upload.json", listener);
		this.imagePath = imagePath;
		this.status = status;
		this.accessToken = accessToken;
	}

	public static void execute(ResultCallback<UploadImgBean> callback, String imagePath, String status, String accessToken) {
		UploadCallback listener = new UploadCallback(callback, imagePath);
		UploadWeiboImageRequest request = new UploadWeiboImageRequest(listener, imagePath, status, accessToken);
		request.addToQueue();
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseUploadResult(json);
	}

	/**
	 * Only the presence of "pic_urls" is checked: absent or JSON null gives code 0, anything else
	 * 200. No message or data is set.
	 */
	public ApiResult parseUploadResult(JSONObject json) {
		ApiResult result = new ApiResult();
		if (json.isNull("pic_urls")) {
			result.code = 0;
		} else {
			result.code = 200;
		}
		return result;
	}

	@Override
	public Map<String, File> getFileParams() {
		Map<String, File> params = new HashMap<String, File>();
		// The image is sent as the multipart part "pic", read from the path when the request
		// builds its body.
		params.put("pic", new File(imagePath));
		return params;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = super.getParams();
		map.put("access_token", accessToken);
		map.put("status", status);
		return map;
	}

	@Override
	public boolean isPost() {
		return false;
	}

	public static class UploadCallback extends ApiCallback<ApiResult> {
		private WeakReference<ResultCallback<UploadImgBean>> callbackRef;
		private String imagePath;

		public UploadCallback(ResultCallback<UploadImgBean> callback, String imagePath) {
			this.callbackRef = new WeakReference<ResultCallback<UploadImgBean>>(callback);
			this.imagePath = imagePath;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onErrorResponse(VolleyError error) {
			// The file at imagePath is deleted whether the upload fails or succeeds, so callers
			// must pass a file they no longer need.
			File file = new File(imagePath);
			if (file.exists()) {
				file.delete();
			}
			// Only failures that carry an HTTP response log the status code and rewrite
			// weibo_token_info; a failure with no response changes neither.
			if (error != null && error.networkResponse != null) {
				Logger.log("cccc", "VolleyError code=" + error.networkResponse.statusCode);
				SharedPrefs.put("weibo_token_info", SharedPrefs.WeiboKeys.weiboToken, SharedPrefs.WeiboKeys.weiboExpiresIn);
			}
		}

		@Override
		public void onResponse(ApiResult response) {
			File file = new File(imagePath);
			if (file.exists()) {
				file.delete();
			}
			// A reply without pic_urls, code 0 from parseUploadResult, rewrites the same token
			// entry as an HTTP failure.
			if (response.code != 200) {
				SharedPrefs.put("weibo_token_info", SharedPrefs.WeiboKeys.weiboToken, SharedPrefs.WeiboKeys.weiboExpiresIn);
			}
		}

	}
}
