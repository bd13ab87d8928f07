/*
 * Builds and shows a bottom-anchored AlertDialog holding a message and two buttons from
 * layout_confirm. Button taps and cancellation are forwarded to the caller's DialogInterface
 * listeners. Each show call creates a new dialog and replaces the dialog and listener fields, so
 * setTag and clicks act on the latest one. A button with no listener simply dismisses; with a
 * listener, dismissing is left to that listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorvelio.R;

public class ConfirmDialogHelper implements DialogInterface.OnCancelListener, View.OnClickListener {
    private Activity activity;
    private AlertDialog dialog;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public ConfirmDialogHelper(final Activity activity) {
        this.activity = activity;
    }

    public void showMessageRes(int messageRes, DialogInterface.OnClickListener positiveListener,
                               DialogInterface.OnClickListener negativeListener) {
        this.show(activity.getString(messageRes), positiveListener, negativeListener);
    }

    public void show(String message, DialogInterface.OnClickListener positiveListener,
                     DialogInterface.OnClickListener negativeListener) {
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_confirm, null);
        this.dialog = new AlertDialog.Builder(activity, R.style.ShareDialogTheme).create();
        // show() runs first so the AlertDialog has created its window content;
        // window.setContentView at the end then replaces that content with the inflated view.
        dialog.show();
        dialog.setOnCancelListener(this);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView v = (TextView) view.findViewById(R.id.tv_title);
        v.setText(message);
        view.findViewById(android.R.id.button1).setOnClickListener(this);
        view.findViewById(android.R.id.button2).setOnClickListener(this);

        window.setContentView(view);
    }

    /**
     * Requires a previous show call, since dialog is null until then.
     */
    public void setTag(Object tag) {
        dialog.getWindow().getDecorView().setTag(tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.button1:
                if (positiveListener != null) {
                    // The listener receives the AlertDialog, so it can dismiss it.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
                break;
            case android.R.id.button2:
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back or outside touch is reported as a negative click, so the negative
        // button and cancellation share one listener.
        if (negativeListener != null) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
