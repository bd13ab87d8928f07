/*
 * Centered 260dp dialog that asks for a name next to a suffix label; PropInfoDialog uses it before
 * a mount can be used. The constructor inflates and wires everything and posts ShowKeyboardTask so
 * the keyboard opens with the field focused. The outcome goes to NameInputCallback as either a
 * cancel or a trimmed, non-empty name.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

public class NameInputDialog extends Dialog implements View.OnClickListener {
    /**
     * Package-private so ShowKeyboardTask can reach the field.
     */
    EditText nameInput;
    private NameInputCallback callback;

    private TextView suffixView;

    public NameInputDialog(Context context) {
        super(context, R.style.Dialog);
        initViews();
    }

    private void initViews() {
        View nameInputLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_mounts_name_input, null);
        setContentView(nameInputLayout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = AppHelper.dpToPx(260.0F);

        dialogWindow.setAttributes(params);
        // Only the buttons close it on purpose; touching outside does nothing.
        setCanceledOnTouchOutside(false);
        dialogWindow.setGravity(Gravity.CENTER);
        nameInputLayout.findViewById(R.id.btn_left).setOnClickListener(this);
        nameInputLayout.findViewById(R.id.btn_right).setOnClickListener(this);

        nameInput = (EditText) nameInputLayout.findViewById(R.id.edit_mounts_name);
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();

        suffixView = (TextView) nameInputLayout.findViewById(R.id.name_suffix);

        // Posted rather than called directly so the keyboard request runs after the input has been
        // attached and focused.
        nameInput.post(new ShowKeyboardTask(this));
    }

    /**
     * A null or empty suffix leaves the layout's default text.
     */
    public void setSuffix(String suffix) {
        if (suffixView != null && !TextUtils.isEmpty(suffix)) {
            suffixView.setText(suffix);
        }
    }

    public void setCallback(NameInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The left button cancels: it dismisses first, then reports onCancel.
        if (v.getId() == R.id.btn_left) {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        } else if (v.getId() == R.id.btn_right) {
            // With no callback, the confirm button does nothing and the dialog stays open.
            if (callback != null) {
                // Whitespace is trimmed, so "  ab " confirms as "ab". An all-space entry counts as
                // empty, which shows a toast and keeps the dialog open.
                String name = nameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    dismiss();
                    callback.onConfirm(name);
                } else {
                    GuangQuanApplication.getInstance().showToast("昵称不能为空");
                }
            }
        }
    }

    public interface NameInputCallback {

        void onCancel();

        void onConfirm(String mountsName);
    }
}
