package unnamed;

import com.dorvelio.activitys.SuperPraisesActivity;

import java.util.List;

/** The users who super-praised the signed-in user, shown as user rows (tap opens the profile). */
public class PraiseAdapter extends UserListAdapter {

    public PraiseAdapter(SuperPraisesActivity activity, List<User> items) {
        // The user rows and their taps come from UserListAdapter. This class only fills in the
        // data.
        super(activity);
        setData(items);
    }

    public void setData(List<User> items) {
        // Replaces all rows. A null list leaves the adapter empty.
        clear();
        if (items != null) {
            addAll(items);
        }
    }
}
