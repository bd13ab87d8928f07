/*
 * Task that calls FeedItemView.setStickers for the stored view and item when run, so the sticker
 * update can be deferred.
 */
package unnamed;

import com.dorvelio.widgets.FeedItemView;

public class FeedItemUpdateRunnable implements Runnable {
    final FeedItemView view;
    final FeedItem item;

    public FeedItemUpdateRunnable(FeedItemView view, FeedItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        FeedItemView.setStickers(this.view, this.item);
    }
}
