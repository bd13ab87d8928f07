/*
 * Runnable that smoothly scrolls the list until the item at the stored position sits at the top
 * edge, with offset 0.
 */
package unnamed;

import com.dorvelio.widgets.GuangquanListView;

public class ListScrollRunnable implements Runnable {
    final GuangquanListView listView;
    final int position;

    public ListScrollRunnable(GuangquanListView listView,int position){
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        listView.smoothScrollToPositionFromTop(position, 0);
    }
}
