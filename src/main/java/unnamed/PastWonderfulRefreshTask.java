package unnamed;

import com.dorvelio.fragments.PastWonderfulFragment;

/**
 * First load of the past list, posted so it runs after layout: spinner on, then refresh.
 */
public class PastWonderfulRefreshTask implements Runnable {
    private final PastWonderfulFragment fragment;

    public PastWonderfulRefreshTask(PastWonderfulFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Shows the spinner first, so it stays visible during the first load.
        PastWonderfulFragment.setRefreshing(fragment, true);
        fragment.onRefresh();
    }
}
