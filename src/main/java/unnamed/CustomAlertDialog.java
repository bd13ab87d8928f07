/*
 * Centered, 260dp-wide dialog with a title, one or two message lines and two buttons; touching
 * outside does not close it. Callers set the listeners and the message through showMessage, which
 * also shows the dialog. The left button calls the negative listener and the right button the
 * positive one, each only after the dialog is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvelio.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private TextView messageView;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private TextView message1View;

    public CustomAlertDialog(Context context) {
        super(context, R.style.Dialog);
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_alert, null);
        setContentView(root);

        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // Fixed width in dp, for example 780px at density 3.
        params.width = AppHelper.dpToPx(260.0F);
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);

        root.findViewById(R.id.btn_left).setOnClickListener(this);
        root.findViewById(R.id.btn_right).setOnClickListener(this);

        messageView = (TextView) root.findViewById(R.id.tv_message);
        message1View = (TextView) root.findViewById(R.id.tv_message_1);
        titleView = (TextView) root.findViewById(R.id.tv_title);

        leftButton = (Button) root.findViewById(R.id.btn_left);
        rightButton = (Button) root.findViewById(R.id.btn_right);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Color and size are applied to both message lines so they always match.
     */
    public void setMessageColor(int color){
        messageView.setTextColor(color);
        message1View.setTextColor(color);
    }

    public void setMessageSize(float s){
        messageView.setTextSize(s);
        message1View.setTextSize(s);
    }

    /**
     * message must not be null, since contains is called on it.
     */
    public void showMessage(String message, DialogInterface.OnClickListener positiveListener,
                            DialogInterface.OnClickListener negativeListener) {
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        // The message is split at newlines: the first part goes to the top line and the second to
        // tv_message_1; any further parts are dropped, so "A\nB\nC" shows A and B.
        if (message.contains("\n")) {
            messageView.setText(message.split("\n")[0]);
            message1View.setVisibility(View.VISIBLE);
            message1View.setText(message.split("\n")[1]);
        } else {
            messageView.setText(message);
        }
        show();
    }

    public void showWithButtons(String message, String leftRes, String rightRes,
                                DialogInterface.OnClickListener positiveListener,
                                DialogInterface.OnClickListener negativeListener) {
        leftButton.setText(rightRes);
        rightButton.setText(leftRes);
        showMessage(message, positiveListener, negativeListener);
    }

    @Override
    public void onClick(View v) {
        // Dismissing happens before the callback, so the listener sees a dialog that is already
        // closing.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_left:
                if (negativeListener != null) {
                    negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case R.id.btn_right:
                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
        }
    }
}
