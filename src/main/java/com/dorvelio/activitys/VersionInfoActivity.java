/*
 * Shows the app version and offers the licence page, the store rating page and an update check.
 * Tapping the version text counts clicks and flips hidden flags in Constant and Logger.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.util.Constant;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AppVersionRequest;
import unnamed.Logger;

public class VersionInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    private TitleView titleBar;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        titleBar = (TitleView) findViewById(R.id.activity_version_info_title);
        versionText = (TextView) findViewById(R.id.activity_version_info_v);
        titleBar.setLeftBtnClick(this);
        findViewById(R.id.activity_version_info_agreement).setOnClickListener(this);
        findViewById(R.id.activity_version_info_rating).setOnClickListener(this);
        findViewById(R.id.version_check_update).setOnClickListener(this);
        versionText.setOnClickListener(this);

        // The version string is fixed in code, not read from the package.
        versionText.setText(getString(R.string.version_name) + "5.0.1");
    }

    private int clickCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.version_check_update:
                // While enabled is set, a message saying an update is downloading is shown instead
                // of starting another check.
                if (GuangQuanApplication.enabled) {
                    showMsg("正在下载更新,请稍后!");
                } else {
                    showLoading();
                    AppVersionRequest.checkAppVersion(this, Constant.QUID, false);
                }
                break;

            case R.id.title_left_btn:
                finish();
                break;

            case R.id.activity_version_info_agreement:
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("extra_url", "http://www.app.example/agreement/licence.html");
                intent.putExtra("extra_title", getString(R.string.regain_license));
                startActivity(intent);
                break;

            case R.id.activity_version_info_rating:
                try {
                    // startActivity throws when no app handles the market address, and the catch
                    // turns that into an error message.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    showErrMsg(R.string.err_msg_rating);
                }
                break;

            case R.id.activity_version_info_v:
                // Every seventh click toggles superSwitch and shows it with Constant.QUID; other
                // clicks past ten enable logging. For example, clicks 7 and 14 toggle the switch,
                // clicks 11 to 13 enable Logger, and clicks 1 to 6 and 8 to 10 do nothing.
                clickCount++;
                if (clickCount % 7 == 0) {
                    Constant.superSwitch = !Constant.superSwitch;
                    versionText.setText("5.0.1:" + Constant.QUID + ":8072:false:" + Constant.superSwitch);
                } else if (clickCount > 10) {
                    Logger.enabled = true;
                }
                break;
        }
    }

}
