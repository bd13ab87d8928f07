/*
 * Shows a centered moderation panel for one user and, optionally, one room. The moderator picks a
 * ban type and a reason from two radio groups, may add a description, and then either bans or
 * kicks through BanUserRequest.banUser. initView wires the three buttons and posts two init tasks,
 * which attach this dialog as the checked-change listener of every radio button. onCheckedChanged
 * stores the checked button's tag in bannedType or banReason, and submitBan reads them. A roomId
 * of 0 hides the kick button and the first ban type option.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

public class BannedPanelDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // 玩家的信息.
    private long userId;
    // 当前房间的信息.
    long roomId;
    // 当前被选中的封禁类型.
    private String bannedType;
    // 当前被选中的封禁原因.
    private String banReason;
    private EditText descriptionEdit;
    /**
     * Both groups are package-private because BannedTypeInitTask and BannedReasonInitTask bind
     * them.
     */
    RadioGroup bannedTypeGroup;
    RadioGroup reasonGroup;

    public BannedPanelDialog(Context context, long userId, long rid) {
        super(context, R.style.Dialog);
        this.userId = userId;
        this.roomId = rid;
        initView();
    }

    public static void showPanel(Context context, long userId, long roomId) {
        new BannedPanelDialog(context, userId, roomId).show();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_banned_panel, null);
        setContentView(root);

        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width minus 20dp, so about 10dp of margin on each side; for example
        // a 1080px screen at density 3 gives 1080 - 60 = 1020px.
        params.width = AppHelper.getScreenSize(getContext()).x - AppHelper.dpToPx(20.0F);
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);

        descriptionEdit = (EditText) root.findViewById(R.id.edit_description);
        bannedTypeGroup = (RadioGroup) root.findViewById(R.id.rg_banned_type);
        reasonGroup = (RadioGroup) root.findViewById(R.id.rg_reason);

        root.findViewById(R.id.btn_left).setOnClickListener(this);
        root.findViewById(R.id.btn_middle).setOnClickListener(this);
        root.findViewById(R.id.btn_right).setOnClickListener(this);
        // Kicking only makes sense inside a room, so the button is hidden when roomId is 0.
        root.findViewById(R.id.btn_right).setVisibility(roomId == 0 ? View.GONE : View.VISIBLE);

        // The binding is deferred through post, so it runs as a later message on the UI thread
        // rather than inside the constructor.
        bannedTypeGroup.post(new BannedTypeInitTask(this));
        reasonGroup.post(new BannedReasonInitTask(this));
    }

    /**
     * Casts every child to RadioButton, so each child of the group must be a RadioButton or a
     * ClassCastException is thrown.
     */
    final void bindRadioGroup(RadioGroup group) {
        int childNum = group.getChildCount();
        for (int i = 0; i < childNum; i++) {
            ((RadioButton) group.getChildAt(i)).setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                GuangQuanApplication.getInstance().showToast("踢出房间 uid " + this.userId + ",rid " + this.roomId);
                // Same request as a ban, but with fixed type 1, reason 0, the user's description
                // and 1 instead of 0 as the fifth argument.
                submitKick();
                break;
            case R.id.btn_middle:
                submitBan();
                break;
        }
    }

    private void submitBan() {
        // Both a type and a reason must be chosen; otherwise a toast is shown and the dialog stays
        // open.
        if (TextUtils.isEmpty(bannedType) || TextUtils.isEmpty(banReason)) {
            GuangQuanApplication.getInstance().showToast("选择封禁类型和原因!");
            return;
        }
        GuangQuanApplication.getInstance().showToast("封禁 类型:" + bannedType + ", 原因:" + banReason);

        String description = descriptionEdit.getText().toString();
        // The tags must be decimal integer strings, since Integer.valueOf throws
        // NumberFormatException otherwise.
        BanUserRequest.banUser(userId, Integer.valueOf(bannedType), Integer.valueOf(banReason), description, 0, roomId);
        this.dismiss();
    }

    private void submitKick() {
        String description = descriptionEdit.getText().toString();
        BanUserRequest.banUser(userId, 1, 0, description, 1, roomId);
        this.dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only checked events are recorded, because RadioGroup also reports the previously checked
        // button becoming unchecked; the parent tells which group fired.
        if (b && compoundButton.getParent() == bannedTypeGroup) {
            bannedType = (String) compoundButton.getTag();
        }

        if (b && compoundButton.getParent() == reasonGroup) {
            banReason = (String) compoundButton.getTag();

        }
    }
}
