/*
 * Shows the activity's single tip dialog unless the activity is finishing, creating it on first
 * use with the activity as its dismiss and cancel listener.
 */
package unnamed;

import com.dorvelio.activitys.BaseActivity;

public class ShowTipDialogTask implements Runnable {
	final BaseActivity activity;
	final int type;
	final String message;

	public ShowTipDialogTask(BaseActivity activity, int type, String message) {
		this.activity = activity;
		this.type = type;
		this.message = message;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			if (activity.baseDialog == null) {
				activity.baseDialog = new BaseDialog(activity, type, message);
				activity.baseDialog.setOnDismissListener(activity);
				activity.baseDialog.setOnCancelListener(activity);
				activity.baseDialog.show();
			} else if (!activity.baseDialog.isShowing()) {
				activity.baseDialog.updateContent(type, message);
				activity.baseDialog.show();
			}
		}
	}
}
