/*
 * Gives the header's banner image the height that keeps its drawable's proportions once layout has
 * given the banner a width. It stays registered as a global-layout listener until the width and
 * the drawable are both usable, and unregisters before it changes the height.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dorvelio.R;
import com.dorvelio.activitys.MyGiftActivity;

/**
 * Once the header has its width, gives the scratch-card banner the height that keeps its
 * picture's proportions, then removes itself.
 */
public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MyGiftActivity activity;
    final View headerView;

    public HeaderLayoutListener(MyGiftActivity activity, View headerView) {
        this.activity = activity;
        this.headerView = headerView;
    }

    @Override
    public void onGlobalLayout() {
        ImageView banner = (ImageView) headerView.findViewById(R.id.item_my_gift_header_guagua);
        Drawable picture = banner.getDrawable();
        // Passes that run before the banner is measured or its picture is set return early, so the
        // listener retries on the next pass. The intrinsic-width check also prevents a division by
        // zero below.
        if (banner.getWidth() == 0 || picture == null || picture.getIntrinsicWidth() <= 0) {
            return;
        }
        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // Integer math: a 1080-wide banner with a 750×300 picture gets 1080*300/750 = 432.
        params.height = banner.getWidth() * picture.getIntrinsicHeight() / picture.getIntrinsicWidth();
        banner.setLayoutParams(params);
    }
}
