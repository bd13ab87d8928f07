/*
 * Shows a web page in a WebView, with the title, URL and a mode read from intent extras. The title
 * bar's right button either shares the page or, in agreement mode, records the user's consent.
 * onCreate configures the WebView settings and extends the user agent with app and user fields. It
 * then attaches progress, page and download clients and loads the URL with an extra request
 * header. The static getters let code outside the instance read a given activity's header map and
 * title view. Downloads are handed to whichever app handles a VIEW intent for the URL.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorvelio.R;
import com.dorvelio.http.HTTPParams;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.HashMap;

import unnamed.H5WebViewClient;
import unnamed.Logger;
import unnamed.ShareDialog;
import unnamed.SharedPrefs;
import unnamed.UserSession;
import unnamed.WebProgressClient;

public class H5Activity extends SwipeBackActivity implements View.OnClickListener, DownloadListener {
    private WebView webView;
    private TitleView titleView;
    private HashMap<String, String> headers;

    /**
     * Returns the instance's live map, not a copy.
     */
    public static HashMap<String, String> getHeaders(H5Activity activity) {
        return activity.headers;
    }

    public static TitleView getTitleView(H5Activity activity) {
        return activity.titleView;
    }
    /**
     * Mode taken from the extra_type extra. A value of 1 marks the page as an agreement to
     * confirm. A value of -1 (extra absent) or any other value makes the page shareable.
     */
    private int shareType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        Logger.log("h5_activity", "onCreate=" + getIntent());
        webView = (WebView) findViewById(R.id.h5_web);
        titleView = (TitleView) findViewById(R.id.h5_title);
        // applyIntent passes this map to loadUrl, so the GQ-UA value from HTTPParams is sent with
        // the initial request.
        headers = new HashMap<String, String>();
        headers.put("GQ-UA", HTTPParams.getInstance().getGQUA());
        titleView.setLeftBtnClick(this);
        titleView.setRightBtnClick(this);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Appends an app token, several fixed fields, the current user's uid string and the client
        // id to the WebView's default user agent. The fields sit in parentheses and are separated
        // by semicolons. UserSession.getUser() must be non-null at this point.
        StringBuilder gquaBuilder = new StringBuilder(settings.getUserAgentString());
        gquaBuilder
                .append(" guangquan")
                .append("/")
                .append("5.0.1")
                .append(" (")
                .append(500001)
                .append(";")
                .append("8072")
                .append(";")
                .append("00000000")
                .append(";")
                .append(false)
                .append(";")
                .append(UserSession.getUser().getUidString())
                .append(";")
                .append(HTTPParams.getInstance().clientId)
                .append(")");

        settings.setUserAgentString(gquaBuilder.toString());
        // Before API 19 the WebView needs an explicit path for its database storage, so the app
        // cache directory is supplied. From 19 on the call is skipped.
        if (Build.VERSION.SDK_INT < 19) {
            settings.setDatabasePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        }

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView.setWebChromeClient(new WebProgressClient(this, progressBar));
        webView.setWebViewClient(new H5WebViewClient(this));
        webView.setDownloadListener(this);
        // The clients are attached before loading, so the progress and navigation of the first
        // page already pass through them.
        applyIntent(getIntent());

    }

    /**
     * A null intent leaves the page blank. The right button is set up for the mode before loading.
     * Agreement mode shows text only, with image id -1. Every other mode gets the share icon and
     * empty text.
     */
    private void applyIntent(Intent intent) {
        if (intent != null) {
            String title = intent.getStringExtra("extra_title");
            String url = intent.getStringExtra("extra_url");
            shareType = intent.getIntExtra("extra_type", -1);
            titleView.setTitleText(title);

            if (shareType == 1) {
                titleView.setRightBtnText("\u540c\u610f");
                titleView.setRightBtnImage(-1);
            } else {
                titleView.setRightBtnText("");
                titleView.setRightBtnImage(R.drawable.navigationbar_icon_share);
            }
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // In agreement mode this stores the confirmation flag in the user_info_xml
                // preferences, returns RESULT_OK to the caller and closes. In every other mode it
                // opens the share dialog.
                if (shareType == 1) {
                    SharedPrefs.setValue("user_info_xml", SharedPrefs.UserKeys.userConfirmAgreement.name, true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    share();
                }
                break;
        }
    }

    private void share() {
        // Shares what the WebView is showing at click time, which may differ from the extras if
        // the user has navigated inside the page.
        String title = webView.getTitle();
        String url = webView.getUrl();
        // Title and URL are joined into one format argument for the share text.
        String sinaContent = getString(R.string.share_info_h5_wb, title + url);
        ShareDialog shareDialog = ShareDialog.getInstance(this);
        shareDialog.showShareDialog(this, title, title, sinaContent, title, "", "", "", "http://cdn.example/commen/img/logo_240_round.png", url, false, false);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the activity is destroyed.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Hands the download URL to another app through a VIEW intent. If parsing or starting
        // fails, for example because no app handles the URI, an error message is shown instead.
        try {
            Uri uri = Uri.parse(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            this.startActivity(webIntent);
        } catch (Exception e) {
            showErrMsg(R.string.err_download);
        }
    }
}
