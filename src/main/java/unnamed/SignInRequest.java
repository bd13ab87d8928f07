/*
 * Signs the current user in with a request that adds no parameters of its own, and reports the
 * outcome to a ResultCallback keyed by signInId. execute creates the callback and sets its caller
 * before queueing, so the reference already exists when a reply arrives. Status and message are
 * read with opt getters, so a reply without them counts as a failure.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SignInRequest extends ApiRequest {

	public SignInRequest(ApiCallback<ApiResult> listener) {
		super(SharedPrefs.ServerKeys.api2Server, "app/signin/signin.htm", listener);
	}

	public static void execute(ResultCallback<Long> callback) {
		SignInCallback listener = new SignInCallback();
		listener.setCallbackRef(callback);
		SignInRequest request = new SignInRequest(listener);
		request.addToQueue();
	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseResult(json);
	}

	public ApiResult parseResult(JSONObject json) {
		ApiResult result = new ApiResult();

		// A missing "status" gives 0, so the callback reports it through onErr with the message,
		// or an empty string if "msg" is missing too.
		result.code = json.optInt("status");
		result.message = json.optString("msg");
		return result;
	}

	@Override
	public boolean isPost() {
		return true;
	}

	/**
	 * The class's hash code, used as the key for both outcomes so callers can tell a sign-in
	 * result from other requests.
	 */
	public static final long signInId = SignInRequest.class.hashCode();

	static class SignInCallback extends ApiCallback<ApiResult> {
		private WeakReference<ResultCallback<Long>> callbackRef;

		/**
		 * Private, so callbacks come only from execute. callbackRef stays null until
		 * setCallbackRef runs, and both handlers dereference it.
		 */
		private SignInCallback() {
		}

		public void setCallbackRef(ResultCallback<Long> callback) {
			this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onErrorResponse(VolleyError error) {

			ResultCallback<Long> callback = callbackRef.get();
			if (callback != null) {
				callback.onErr(signInId, GuangQuanApplication.getInstance().getString(R.string.network_err));
			}
		}

		@Override
		public void onResponse(ApiResult response) {
			ResultCallback<Long> callback = callbackRef.get();
			if (callback != null) {
				if (response.code == 200) {
					callback.onSuc(signInId, response);
				} else {
					callback.onErr(signInId, response.message);
				}
			}
		}

	}
}
