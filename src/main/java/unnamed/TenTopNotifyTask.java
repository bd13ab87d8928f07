/*
 * Runs notifyDataSetChanged on TenTopFragment's adapter, which Android requires on the main
 * thread.
 */
package unnamed;

import com.dorvelio.fragments.TenTopFragment;

public class TenTopNotifyTask implements Runnable {
    final TenTopFragment fragment;

    public TenTopNotifyTask(TenTopFragment tenTopFragment) {
        this.fragment = tenTopFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        TenTopFragment.getAdapter(this.fragment).notifyDataSetChanged();
    }
}
