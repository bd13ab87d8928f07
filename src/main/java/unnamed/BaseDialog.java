/*
 * Cancelable dialog with an optional icon and an optional message. Tapping the content area,
 * tapping outside or pressing back dismisses it. It implements Runnable so it can be posted to a
 * Handler or view and shown later through run().
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;

public class BaseDialog extends Dialog implements View.OnClickListener, Runnable {
    private View iconView;
    private TextView messageView;

    public BaseDialog(Context context, int icon, String msg) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_base);

        findViewById(R.id.base_content).setOnClickListener(this);
        iconView = findViewById(R.id.base_icon);
        messageView = (TextView) findViewById(R.id.base_msg);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        updateContent(icon, msg);
    }

    public void updateContent(int resId, String content) {
        // A non-positive resId hides the icon and gives the message 27dp of top padding in its
        // place; a positive id clears that padding and shows the icon again.
        if (resId <= 0) {
            iconView.setVisibility(View.GONE);
            messageView.setPadding(0, AppHelper.dpToPx(27.0F), 0, 0);
        } else {
            messageView.setPadding(0, 0, 0, 0);
            iconView.setBackgroundResource(resId);
            if (iconView.getVisibility() == View.GONE) {
                iconView.setVisibility(View.VISIBLE);
            }
        }
        // Null or empty content hides the message; because both branches restore visibility,
        // updateContent can be called again on a shown dialog.
        if (TextUtils.isEmpty(content)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(content);
            if (messageView.getVisibility() == View.GONE) {
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void run() {
        show();
    }
}
