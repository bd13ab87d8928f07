/*
 * Interactor that writes 0 through RecentMessageTable.update to the rows a MessageCountQuery
 * selects for the signed-in user's uid, using the host activity's ContentResolver.
 */
package unnamed;

import com.dorvelio.fragments.UserInfoFragment;

public class UserInfoDeleteAction implements Interactor {
    final UserInfoFragment fragment;

    public UserInfoDeleteAction(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override // unnamed.Interactor
    public void run() {
        RecentMessageTable recentMessageTable = new RecentMessageTable();
        recentMessageTable.setValue(Integer.valueOf(0));
        MessageCountQuery messageCountQuery = new MessageCountQuery();
        // The uid comes from UserSession, not from the profile being shown.
        messageCountQuery.setUids(new long[]{UserSession.getUser().getUid()});
        recentMessageTable.update(UserInfoFragment.getHostActivity(this.fragment).getContentResolver(), messageCountQuery);
    }
}
