/*
 * Creates a circle from the entered name and intro, then either shows a private circle's passcode
 * or opens a public one. The create button calls submit, which sends the request with this screen
 * as its callback, and onSuc or onErr ends the loading state. The created field links these steps:
 * once it is set, the same button enters the circle's chat instead of submitting again.
 */
package com.dorvelio.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.bean.CipherBean;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import unnamed.AppHelper;
import unnamed.CreateGroupRequest;
import unnamed.GroupFollowEvent;
import unnamed.ResultCallback;
import unnamed.ApiResult;

/**
 * Creates a circle of the "type" extra (0 public, 1 private) with name and intro
 * (group/create.htm). A private circle comes back with its 4-digit passcode, shown here for
 * friends to join with; the result intent carries "group" and "cipher". A public circle opens
 * at once.
 */
public class CreateGroupActivity extends SwipeBackActivity implements View.OnClickListener,
        ResultCallback<GroupBean> {

    /**
     * Defaults to 0 (public) when the extra is missing. It picks the title, decides whether a name
     * is required, and steers the result handling.
     */
    private int type;
    private EditText nameEdit;
    private EditText introEdit;
    private Button createButton;
    private View cipherPanel;
    private TextView cipherText;
    private TextView cipherTip;
    /**
     * Set only after a private circle comes back with a passcode. While it is null, the create
     * button submits.
     */
    private GroupBean created;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        type = getIntent().getIntExtra("type", 0);

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleText(getString(type == 1 ? R.string.create_private_group : R.string.create_public_group));
        titleView.setLeftBtnClick(this);

        nameEdit = (EditText) findViewById(R.id.create_group_name);
        introEdit = (EditText) findViewById(R.id.create_group_intro);
        createButton = (Button) findViewById(R.id.create_group_btn);
        createButton.setOnClickListener(this);
        cipherPanel = findViewById(R.id.create_group_cipher_panel);
        cipherText = (TextView) findViewById(R.id.create_group_cipher);
        cipherTip = (TextView) findViewById(R.id.create_group_cipher_tip);
        cipherPanel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.create_group_btn:
                if (created != null) {
                    // The circle exists: the button now enters its chat.
                    AppHelper.openGroupChat(this, created.getGroupId(), created.getName(), 1, created, false);
                    finish();
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        // Only a public circle needs a name, so a private one may be created with an empty name.
        if (type == 0 && TextUtils.isEmpty(name)) {
            showMsg(R.string.create_group_name_hint);
            return;
        }
        GroupBean group = new GroupBean();
        group.setType(type);
        group.setName(name);
        group.setIntro(introEdit.getText().toString().trim());
        showLoading();
        // The button stays disabled until onSuc or onErr re-enables it, so a double tap cannot
        // send two create requests.
        createButton.setEnabled(false);
        CreateGroupRequest.createGroup(this, group);
    }

    @Override
    public void onSuc(GroupBean group, ApiResult data) {
        dismissLoading();
        createButton.setEnabled(true);
        // The circle is marked followed and announced before choosing a branch, so
        // GroupFollowEvent subscribers hear of it whichever path follows.
        group.setFollow(1);
        EventBus.getDefault().post(new GroupFollowEvent(group));

        Intent result = new Intent();
        result.putExtra("group", group);
        CipherBean cipher = group.getCipher();
        if (cipher != null) {
            result.putExtra("cipher", cipher.getCipher());
        }
        // The result is set in both branches. The caller gets "group", plus "cipher" when present,
        // whether the screen stays open or finishes.
        setResult(RESULT_OK, result);

        // A type 1 circle without a passcode takes the public path and opens PublicGroupActivity.
        if (group.getType() == 1 && cipher != null) {
            created = group;
            // The passcode is zero-padded to four digits, e.g. 42 shows as 0042.
            cipherText.setText(String.format(Locale.US, "%04d", cipher.getCipher()));
            // Whole hours left until expiry, truncated and clamped at 0. For example, 5,400,000 ms
            // left gives 1, and an expiry already past gives 0.
            long hours = Math.max(0, (cipher.getExpire() - System.currentTimeMillis()) / 3600000L);
            cipherTip.setText(getString(R.string.create_group_cipher_tip, hours));
            cipherPanel.setVisibility(View.VISIBLE);
            // The fields are locked because the circle already exists and further edits would not
            // be sent.
            nameEdit.setEnabled(false);
            introEdit.setEnabled(false);
            createButton.setText(R.string.create_group_enter);
        } else {
            Intent open = new Intent(this, PublicGroupActivity.class);
            open.putExtra("group", group);
            startActivity(open);
            finish();
        }
    }

    @Override
    public void onErr(GroupBean group, String errorText) {
        dismissLoading();
        createButton.setEnabled(true);
        showMsg(errorText);
    }
}
