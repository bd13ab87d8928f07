/*
 * Turns the contacts screen's refresh indicator on and then calls onRefresh directly, so the
 * spinner shows while a refresh runs that no pull started.
 */
package unnamed;

import com.dorvelio.activitys.ContactsActivity;

public class ContactsAutoRefreshTask implements Runnable {
    final ContactsActivity activity;

    public ContactsAutoRefreshTask(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactsActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
