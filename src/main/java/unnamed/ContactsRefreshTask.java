/*
 * Shows the contacts refresh indicator, then starts the refresh itself by calling the activity's
 * onRefresh.
 */
package unnamed;

import com.dorvelio.activitys.ContactsActivity;

public class ContactsRefreshTask implements Runnable {
    final ContactsActivity activity;

    public ContactsRefreshTask(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactsActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
