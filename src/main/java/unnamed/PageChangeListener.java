/*
 * Marker interface that adds nothing to the support library's OnPageChangeListener.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
