/*
 * Centered 200dp detail card for one bag item, showing its image, count or remaining time, name
 * and description, and running its use action. Clicking the action button disables it, and
 * performAction sends one request chosen by prop.type. Results come back through onSuc and onErr
 * as this ResultCallback, which re-enable the button. Type 3 items are mounted and unmounted in
 * place and must carry a custom name first; showNameInput collects it through NameInputDialog and
 * HostCallbackAdapter, and a successful rename leads on to the mount. Used and discarded items are
 * reported to PropActionListener.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.util.Locale;

public class PropInfoDialog extends Dialog implements ResultCallback<Long>, View.OnClickListener {

    private PropActionListener listener;
    private View usedBadge;
    private SimpleDraweeView propImage;
    private TextView countView;
    private TextView nameView;
    private TextView lastTimeView;
    private TextView descView;
    private Button actionButton;
    private ImageView discardButton;

    /**
     * Name held for the rename flow; onSuc copies it into prop.customName once the rename request
     * succeeds.
     */
    String originalName;

    /**
     * The item shown; onSuc changes its inUse and customName, and onClick starts an action only
     * when it is non-null.
     */
    BagItem prop;

    public PropInfoDialog(Context context, BagItem prop) {
        super(context, R.style.Dialog);
        this.prop = prop;
        initViews();
    }

    public void setListener(PropActionListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        View propInfoLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_prop_info, null);
        setContentView(propInfoLayout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = AppHelper.dpToPx(200.0F);

        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.CENTER);
        usedBadge = propInfoLayout.findViewById(R.id.iv_used);
        propImage = (SimpleDraweeView) propInfoLayout.findViewById(R.id.prop_img);
        discardButton = (ImageView) propInfoLayout.findViewById(R.id.iv_discard);
        discardButton.setOnClickListener(this);
        countView = (TextView) propInfoLayout.findViewById(R.id.tv_num);
        nameView = (TextView) propInfoLayout.findViewById(R.id.tv_name);
        lastTimeView = (TextView) propInfoLayout.findViewById(R.id.tv_last_time);
        descView = (TextView) propInfoLayout.findViewById(R.id.tv_desc);
        actionButton = (Button) propInfoLayout.findViewById(R.id.action_btn);
        actionButton.setOnClickListener(this);

        bindProp();
    }

    private void bindProp() {
        if (prop != null) {
            // Type 3 hides the count, drops the name's top margin to 0 instead of 15dp, and shows
            // the remaining-time line instead.
            countView.setVisibility(prop.type == 3 ? View.GONE : View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            params.setMargins(0, prop.type == 3 ? 0 : AppHelper.dpToPx(15.0F), 0, 0);
            nameView.setLayoutParams(params);
            lastTimeView.setVisibility(prop.type == 3 ? View.VISIBLE : View.GONE);
            if (lastTimeView.getVisibility() == View.VISIBLE) {
                lastTimeView.setText(remainingTimeText());
            }
            // The badge shows whenever inUse is non-zero.
            usedBadge.setVisibility(prop.inUse != 0 ? View.VISIBLE : View.GONE);
            if (prop.imageUrl != null) {
                propImage.setImageURI(UriUtil.parseUri(prop.imageUrl));
            }
            countView.setText(getContext().getString(R.string.have_count, prop.count));
            // A custom name wins unless it is empty or the literal text "null" in any case, in
            // which case the stock name shows.
            nameView.setText(TextUtils.isEmpty(prop.customName) || prop.customName.equalsIgnoreCase("null") ? prop.name : prop.customName);
            descView.setText(prop.desc);
            actionButton.setText(actionLabel());

            // A canUse of 0 hides the button but keeps its space.
            actionButton.setVisibility(prop.canUse == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Builds the time-left text from prop.endTime in milliseconds and leaves out zero parts. For
     * example, 90,061 seconds left gives 1 day, 1 hour, 1 minute, 1 second, while exactly 3,600
     * gives only the hour part. It returns null when endTime is not positive.
     */
    private String remainingTimeText() {
        String expiredTime = null;
        if (prop != null && prop.endTime > 0) {
            long remainingTime = (prop.endTime - System.currentTimeMillis()) / 1000;
            long day = remainingTime / 86400;
            long hour = remainingTime % 86400 / 3600;
            long minute = remainingTime % 3600 / 60;
            long second = remainingTime % 60;
            StringBuilder builder = new StringBuilder();
            builder.append("剩余时间:");
            // Once time has run out, every part is zero or negative, so only the expired marker
            // follows the prefix.
            if (remainingTime <= 0) {
                builder.append("已过期");
            }
            if (day > 0) {
                builder.append(day).append("天");
            }
            if (hour > 0) {
                builder.append(hour).append("小时");
            }
            if (minute > 0) {
                builder.append(minute).append("分");
            }
            if (second > 0) {
                builder.append(second).append("秒");
            }
            expiredTime = builder.toString();
        }
        return expiredTime;
    }

    /**
     * Mounted type 3 items offer demount; everything else offers use.
     */
    private String actionLabel() {
        return prop.type == 3 && prop.inUse != 0 ? getContext().getString(R.string.demount) : getContext().getString(R.string.use);
    }

    /**
     * Dispatches on prop.type, and every request reports back to this dialog. A mounted type 3
     * goes to BagMountOperRequest with op 2, type 1 to UseGemRequest, type 2 to UseExpRequest, an
     * unmounted named type 3 to BagMountOperRequest with op 1, and type 4 to GiftBoxRequest.
     */
    private void performAction() {
        if (prop.type == 3 && prop.inUse != 0) {
            BagMountOperRequest.start(this, 2, prop.id);
        } else if (prop.type == 1) {
            UseGemRequest.send(this, prop.id);
        } else if (prop.type == 2) {
            UseExpRequest.execute(this, prop.id);
        } else if (prop.type == 3) {
            // customName counts as set only when it is non-empty and not the text "null", the same
            // test bindProp uses.
            if (!TextUtils.isEmpty(prop.customName) && !prop.customName.equalsIgnoreCase("null")) {
                BagMountOperRequest.start(this, 1, prop.id);
            } else {
                // A mount needs a name before it can be used
                actionButton.setEnabled(true);
                showNameInput();
            }
        } else if (prop.type == 4) {
            GiftBoxRequest.send(this, prop.id);
        }
    }

    private void showNameInput() {
        NameInputDialog dialog = new NameInputDialog(this.getContext());
        // The suffix shows the item's name after a fixed prefix, formatted with the default
        // locale; the callback adapter routes the entered name back to this dialog.
        dialog.setSuffix(String.format(Locale.getDefault(), "的%s", prop.name));
        dialog.setCallback(new HostCallbackAdapter(this));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Discard needs a listener: without one, the tap is ignored and the dialog stays.
            case R.id.iv_discard:
                if (listener != null) {
                    dismiss();
                    listener.onPropDiscarded(prop);
                }
                break;
            case R.id.action_btn:
                if (prop != null) {
                    // Disabled before the request so repeated taps cannot send it twice; onSuc,
                    // onErr or the unnamed-mount branch turn it back on.
                    actionButton.setEnabled(false);
                    performAction();
                }
                break;
        }
    }

    @Override
    public void onSuc(Long tag, ApiResult response) {
        // A rename success is recognised by its tag. It does not re-enable the button, because the
        // mount request follows and that request's own result does.
        if (tag == ChangeMountNameRequest.requestId) {
            // Name saved, now mount it
            prop.customName = originalName;
            BagMountOperRequest.start(this, 1, prop.id);
        } else {
            actionButton.setEnabled(true);
            // Consumable types 1, 2 and 4 close the dialog and pass the server response along.
            if (prop.type == 1 || prop.type == 2 || prop.type == 4) {
                dismiss();
                if (listener != null) {
                    listener.onPropUsed(prop, response);
                }
            } else if (prop.type == 3) {
                // A type 3 success flips inUse between 0 and 1, with any non-zero value becoming
                // 0, then rebinds. That refreshes the badge and switches the label between use and
                // demount; the dialog stays open and the listener gets no response object.
                prop.inUse = prop.inUse == 0 ? 1 : 0;
                bindProp();
                if (listener != null) {
                    listener.onPropUsed(prop, null);
                }
            }
        }
    }

    @Override
    public void onErr(Long tag, String message) {
        // Every failure, including the rename, re-enables the button and shows the server message.
        actionButton.setEnabled(true);
        GuangQuanApplication.getInstance().showToast(message);
    }

    public interface PropActionListener {
        void onPropUsed(BagItem prop, ApiResult response);

        void onPropDiscarded(BagItem prop);
    }

}
