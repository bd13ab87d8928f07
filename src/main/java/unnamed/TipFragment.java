/*
 * Base fragment that forwards tip dialogs, loading indicators and messages to its host activity,
 * which must be a BaseActivity.
 */
package unnamed;

import android.app.Fragment;

import com.dorvelio.activitys.BaseActivity;

public class TipFragment extends Fragment {

    public void showTipById(int iconId, int tipId) {
        // Each method casts the host, so another activity type throws ClassCastException. When the
        // fragment is detached and has no activity, the call does nothing.
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.showTipDialog(iconId, tipId);
        }
    }

    public void showTipText(int iconId, String tipText) {
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.showTipDialog(iconId, tipText);
        }
    }

    public void showLoading() {
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.showLoading();
        }
    }

    public void dismissLoading() {
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.dismissLoading();
        }
    }

    public void showMessage(String message) {
    	BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.showMsg(message);
        }
    }
}
