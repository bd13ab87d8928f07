package unnamed;

import com.dorvelio.fragments.MeFragment;

/**
 * Posted once the Me tab's view exists: loads the balances with the refresh spinner shown.
 */
public class MeInitRunnable implements Runnable {

    /**
     * Strong reference: the fragment stays reachable until this runs or is dropped.
     */
    final MeFragment fragment;

    public MeInitRunnable(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
