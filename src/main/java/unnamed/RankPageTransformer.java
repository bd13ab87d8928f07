package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the side pages of the prime pager so the middle one stands out.
 */
public class RankPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Capped at 1, so pages further out look like direct neighbours. Position 0.5 gives scale
        // 0.925 and alpha 0.8.
        float off = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * off;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * off);
    }
}
