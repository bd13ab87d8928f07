package unnamed;

import com.dorvelio.fragments.RichListFragment;

/**
 * Loads the first page of a rank list once its view is laid out, if the list is the one shown.
 */
public class RichListInitRunnable implements Runnable {
    final RichListFragment fragment;

    public RichListInitRunnable(RichListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The post may run after the fragment is detached or swiped away, in which case nothing is
        // loaded.
        if (fragment.getActivity() != null && fragment.getUserVisibleHint() && fragment.isVisible()) {
            fragment.setRefreshing(true);
            fragment.onRefresh();
        }
    }
}
