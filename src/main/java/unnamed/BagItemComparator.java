/*
 * Orders bag items by their sort field, largest first, for the bag list parser.
 */
package unnamed;

import java.util.Comparator;

class BagItemComparator implements Comparator<BagItem>{

    @Override
    public int compare(BagItem lhs, BagItem rhs) {
        return compareBySort( lhs,  rhs);
    }

    public int compareBySort(BagItem lhs, BagItem rhs) {
        return rhs.sort - lhs.sort;
    }
}
