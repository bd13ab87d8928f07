/*
 * Routes link clicks inside the H5 page and updates the title bar. URLs that start with the www
 * prefix and contain a fixed host path are sent as a VIEW intent limited to this app's package.
 * Every other URL is loaded in the same WebView with the activity's headers.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvelio.activitys.H5Activity;

public class H5WebViewClient extends WebViewClient {
    final H5Activity activity;

    public H5WebViewClient(H5Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url != null && url.startsWith("http://www") && url.contains("sample-host.example/people")) {
            Intent intent = new Intent();
            intent.setPackage(activity.getPackageName());
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } else {
            view.loadUrl(url, H5Activity.getHeaders(activity));
        }
        // Returning true for every URL stops the WebView from loading it on its own, since both
        // branches already handle the load.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        H5Activity.getTitleView(activity).setTitleText(view.getTitle());
        super.onPageFinished(view, url);
    }
}
