/*
 * A dialog offering a new version, whose title is R.string.new_version followed by the version
 * name. Any click on the content area, the left button or the right button dismisses it. Only the
 * right button, with a non-empty URL and version, starts UpdateUtil.downloadApk. run only calls
 * show, so the dialog can be posted as a Runnable, for example to a Handler.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

public class UpdateDialog extends Dialog implements View.OnClickListener, Runnable {

    private String  downloadUrl = null;
    private String  versionName = null;

    private TextView titleView;
    private TextView messageView;

    public UpdateDialog(Context context, String title, String message, String downloadUrl) {
        super(context, R.style.Dialog);

        this.setContentView(R.layout.dialog_update);
        findViewById(R.id.base_content).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.update_title);
        messageView = (TextView) findViewById(R.id.update_msg);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        titleView.setText(context.getString(R.string.new_version) + title);
        messageView.setText(message);

        this.downloadUrl = downloadUrl;
        // The title doubles as the version name, which UpdateUtil compares with the versionName of
        // an already downloaded APK.
        this.versionName = title;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_right:
                // 点击升级按钮
                if (TextUtils.isEmpty(downloadUrl) == false && TextUtils.isEmpty(versionName) == false) {
                    GuangQuanApplication.getInstance().showToast("后台下载中...");
                    UpdateUtil updateUtil = new UpdateUtil(getContext(), downloadUrl, versionName);
                    updateUtil.downloadApk();
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including the default case.
        dismiss();

    }

    @Override
    public void run() {
        this.show();
    }

}
