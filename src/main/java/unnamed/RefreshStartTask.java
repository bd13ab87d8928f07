/*
 * Only switches the feed detail's refresh layout into its refreshing state when run; it triggers
 * no load of its own.
 */
package unnamed;

import com.dorvelio.fragments.FeedDetailFragment;

public class RefreshStartTask implements Runnable {

    
    
    final FeedDetailFragment fragment;

    public RefreshStartTask(FeedDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FeedDetailFragment.getRefreshLayout(fragment).setRefreshing(true);
    }

}
