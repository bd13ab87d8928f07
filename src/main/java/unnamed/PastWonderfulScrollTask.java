package unnamed;

import com.dorvelio.fragments.PastWonderfulFragment;

/**
 * Refresh held back by a scroll, run once the list has jumped to the top.
 */
public class PastWonderfulScrollTask implements Runnable {
    private final PastWonderfulFragment fragment;

    public PastWonderfulScrollTask(PastWonderfulFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Same steps as PastWonderfulRefreshTask; only the moment it is posted differs.
        PastWonderfulFragment.setRefreshing(fragment, true);
        fragment.onRefresh();
    }
}
