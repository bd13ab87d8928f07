/*
 * Sends a block or unblock choice for a target user and shows the outcome as a tip dialog on
 * whichever activity is current when the reply arrives. execute takes no caller callback: it hands
 * the option to a ShieldCallback, so the success text can match the choice, and then queues the
 * request. parseResult reads the reply with opt getters, so a missing field yields defaults
 * instead of an exception.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.util.Map;

import org.json.JSONObject;

public class ShieldUserRequest extends ApiRequest {

	private long targetUid;
	private short option;

	public ShieldUserRequest(ApiCallback<ApiResult> listener, long targetUid, short option) {
		super(SharedPrefs.ServerKeys.apiServer, 1, "setting/defriend.htm", listener);
		this.targetUid = targetUid;
		this.option = option;
	}

	/**
	 * The same option value goes both to the request, as "opt", and to the callback, which uses it
	 * only to pick the success message.
	 */
	public static void execute(long targetUid, short option) {
		ShieldCallback listener = new ShieldCallback();
		listener.setOption(option);
		ShieldUserRequest request = new ShieldUserRequest(listener, targetUid, option);
		request.addToQueue();

	}

	/**
	 * 解析结果
	 */
	public ApiResult parseResult(JSONObject json) {
		ApiResult response = new ApiResult();

		// A missing "status" gives 0, which is not 200, so the callback shows an error dialog; a
		// missing "msg" gives an empty string.
		response.code = json.optInt("status");
		response.message = json.optString("msg");

		return response;
	}

	@Override
	public boolean isPost() {
		return true;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = super.getParams();
		map.put("to_uid", String.valueOf(targetUid));
		map.put("opt", String.valueOf(option));
		return map;
	}

	@SuppressWarnings({ "unchecked" })
	static class ShieldCallback extends ApiCallback {
		private short option;

		private ShieldCallback() {
		}

		public void setOption(short option) {
			this.option = option;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog goes to the activity that is current at reply time, not the one that
			// started the request, and it is skipped if that activity is null or finishing.
			BaseActivity activity = ActivityTracker.getCurrentActivity();
			if (null != activity && !activity.isFinishing()) {
				activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
			}
		}

		@Override
		public void onResponse(Object data) {
			ApiResult response = (ApiResult) data;
			BaseActivity activity = ActivityTracker.getCurrentActivity();
			if (null != activity && !activity.isFinishing()) {
				if (response.code == 200) {

					// Option 0 shows cancel_shield_ok and option 1 shows shield_ok; any other
					// value succeeds with no dialog at all.
					if (option == 0) {
						activity.showTipDialog(0, R.string.cancel_shield_ok);
					} else if (option == 1) {
						activity.showTipDialog(0, R.string.shield_ok);
					}
				} else {
					activity.showTipDialog(R.drawable.popover_error, response.message);
				}
			}
		}

	}

	@Override
	public Object parseJson(JSONObject json) {
		return parseResult(json);
	}

}
