package unnamed;

import com.dorvelio.fragments.NewsPKFragment;

/**
 * Runs the vote for the picked picture once the win and lose animations are over.
 */
public class DelayedPkRunnable implements Runnable {
    private final NewsPKFragment fragment;
    private final long aid;
    private final long fid;

    public DelayedPkRunnable(NewsPKFragment fragment, long aid, long fid) {
        this.fragment = fragment;
        this.aid = aid;
        this.fid = fid;
    }

    @Override
    public void run() {
        // The poster sets the delay to cover the animations. Nothing here checks that the fragment
        // is still attached.
        NewsPKFragment.loadPkPair(fragment, aid, fid);
    }
}
