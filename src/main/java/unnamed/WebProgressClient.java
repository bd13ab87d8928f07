/*
 * Mirrors WebView loading progress in a progress bar. Below 100 the bar is shown if it was
 * invisible and its value is updated; at 100 it is hidden but keeps its layout space.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorvelio.activitys.H5Activity;

// 进度条显示控制
public class WebProgressClient extends WebChromeClient {
    final H5Activity activity;
    final ProgressBar progressBar;

    public WebProgressClient(H5Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(newProgress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Only INVISIBLE is switched back, so a bar set to GONE elsewhere stays gone.
            if(progressBar.getVisibility() == View.INVISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
