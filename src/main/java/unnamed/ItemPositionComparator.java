/*
 * Orders MultiPager ItemInfo entries by ascending position. For example, positions 3 and 5 compare
 * as -2, so 3 sorts first; the raw compare casts both arguments.
 */
package unnamed;

import com.dorvelio.widgets.MultiPager.ViewPager;

import java.util.Comparator;

public final class ItemPositionComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        return this.compareItems((ViewPager.ItemInfo) first, (ViewPager.ItemInfo) second);
    }

    public int compareItems(ViewPager.ItemInfo first, ViewPager.ItemInfo second) {
        return first.position - second.position;
    }
}
