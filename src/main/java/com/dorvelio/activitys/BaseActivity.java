/*
 * Serves as the base for screens that share analytics calls on resume and pause, registration with
 * ActivityTracker, a static count of started activities, and helpers for a loading dialog, tip
 * dialogs, error banners and toasts. The tip-dialog helpers record whether closing the dialog
 * should end the screen, and onCancel and onDismiss read that flag and call finish. Error messages
 * reuse one ToastTask that is updated on each call and queued on the UI thread. A share flag set
 * from outside makes the next onResume post a one-time event on EventBus.
 */
package com.dorvelio.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActivityTracker;
import unnamed.BaseDialog;
import de.greenrobot.event.EventBus;
import unnamed.FeedUpdateBus;
import unnamed.LoadingDialog;
import unnamed.ShowTipDialogTask;
import unnamed.TimestampHolder;
import unnamed.ToastTask;
import unnamed.Toaster;

public class BaseActivity extends Activity implements
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    public BaseDialog baseDialog;
    /**
     * Each showTipDialog call overwrites this, so only the latest dialog's choice decides whether
     * cancel or dismiss finishes the activity.
     */
    private boolean dismissCloseAct;
    /**
     * Created lazily by the first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    private boolean weiboShare;
    /**
     * Incremented in onStart and decremented in onStop of every subclass, so it counts activities
     * of this hierarchy that are between those two callbacks.
     */
    public static volatile int mActivityCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @param weiboShare 是否是分享到微博后执行resume
     */
    public void setWeiboShare(boolean weiboShare) {
        this.weiboShare = weiboShare;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ActivityTracker.addActivity(this);
        FeedUpdateBus.onActivityResumed();
        /**
         * 如果微博分享了，发送事件通知
         */
        if (weiboShare) {
            weiboShare = false;
            EventBus.getDefault().post(new TimestampHolder(2L));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void showTipDialog(int type, int resID) {
        showTipDialog(type, getString(resID));
    }

    public void showTipDialog(int type, String msg) {
        showTipDialog(type, msg, false);
    }

    public void showTipDialog(int type, int resID, boolean closeActivity) {
        showTipDialog(type, getString(resID), closeActivity);
    }

    public void showTipDialog(int type, String msg, boolean closeActivity) {
        // The flag is stored before the dialog task is queued, so it is already set when the
        // dialog is cancelled or dismissed.
        dismissCloseAct = closeActivity;
        runOnUiThread(new ShowTipDialogTask(this, type, msg));
    }


    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        // Nothing is shown once the activity is finishing. A null or empty message falls back to
        // the default loading string.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (!TextUtils.isEmpty(message)) {
                loadingDialog.setMessage(message);
            } else {
                loadingDialog.setMessageRes(R.string.login_loading);
            }
            // This keeps repeated calls from showing the same dialog again; they only update its
            // text.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

    }

    public void dismissLoading() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showErrMsg(int resId) {
        showErrMsg(getString(resId));
    }

    public void showErrMsg(String msg) {
        showErrMsg(msg, R.id.crouton_container);
    }

    public void showErrMsg(int id, int containnerViewID) {
        showErrMsg(getString(id), containnerViewID);
    }

    public void showErrMsg(String msg, int containnerViewID) {
        // Uses the default duration of 3000 when none is given.
        showErrMsg(msg, 3000, containnerViewID);
    }

    public void showErrMsg(int id, int duration, int containnerViewID) {
        showErrMsg(getString(id), duration, containnerViewID);
    }

    private ToastTask mErrToast;

    /**
     * Null messages are ignored. The one ToastTask is shared, so after the first call only its
     * message and duration change and the container id from that first call stays in effect. Two
     * quick calls can both show the latest message.
     */
    public synchronized void showErrMsg(String msg, int duration, int containnerViewID) {
        if (msg != null) {
            if (mErrToast == null) {
                mErrToast = new ToastTask(this, msg, duration, containnerViewID);
            } else {
                mErrToast.message = msg;
                mErrToast.buildConfig(duration);
            }
            runOnUiThread(mErrToast);
        }
    }

    public void showMsg(int id) {
        // Duration 0 is passed through to the application's toast helper.
        showMsg(id, 0);
    }

    public void showMsg(int id, int duration) {
        showMsg(getString(id), duration);
    }

    public void showMsg(String msg) {
        showMsg(msg, 0);
    }

    public void showMsg(String msg, int duration) {
        GuangQuanApplication.getInstance().showToastWithDuration(msg, duration);
    }

    @Override
    protected void onStart() {
        mActivityCount++;
        super.onStart();
    }

    @Override
    protected void onStop() {
        Toaster.cancelAll();
        mActivityCount--;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the tracker and any visible loading dialog is dismissed
        // before the window goes away.
        ActivityTracker.removeActivity(this);
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dismissCloseAct) {
            finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissCloseAct) {
            finish();
        }
    }

}
