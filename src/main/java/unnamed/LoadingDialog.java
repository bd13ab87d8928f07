/*
 * Modal progress dialog with one message line. It can be shown by posting it as a Runnable, since
 * run just calls show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorvelio.R;

public class LoadingDialog extends Dialog implements Runnable {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        this.setContentView(R.layout.dialog_loading);
        // Outside taps are ignored, but the back key still cancels it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        // Looked up in the constructor, so setMessage and setMessageRes work before the dialog is
        // shown.
        this.messageView = (TextView) this.findViewById(R.id.msg);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void setMessageRes(int messageRes) {
        this.messageView.setText(messageRes);
    }

    public void run() {
        this.show();
    }
}
