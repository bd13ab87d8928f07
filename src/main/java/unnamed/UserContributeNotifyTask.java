package unnamed;

import com.dorvelio.activitys.UserContributeListActivity;

/**
 * Tells the contribution adapter its data changed so the list redraws.
 */
public class UserContributeNotifyTask implements Runnable {

    final UserContributeListActivity activity;

    public UserContributeNotifyTask(UserContributeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserContributeListActivity.getAdapter(this.activity).notifyDataSetChanged();
    }
}
