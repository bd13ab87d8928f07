/*
 * Builds a FollowView in a BaseActivity, signed in as one user and pointed at another. show()
 * loads the other user's current relation from user/getuser.htm into a fresh User. Each tap goes
 * through FollowClickListener, and the test checks the local relation right away, then the
 * listener's value, then waits until the server agrees. The second test uses uid 1, where the
 * server refuses the follow.
 */
package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FollowClickListener;
import unnamed.User;

/** Follow/unfollow: a tap toggles the relation at once and user/follow.htm makes it so at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FollowViewTest {
    private ServerUser me;
    private ServerUser other;
    private FollowView view;
    private User user;
    /**
     * Starts at -1 so a check can tell a listener that was never called from one that reported 0.
     */
    private int changedRelation = -1;

    @Before
    public void setUp() throws Exception {
        me = ServerUser.signUp("fan").signIn();
        other = ServerUser.signUp("star");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        view = new FollowView(activity);
        view.setFollowListener(new FollowView.FollowListener() {
            @Override
            public void onFollowChanged(long uid, int relation) {
                changedRelation = relation;
            }
        });
    }

    /**
     * Reads the relation from the signed-in user's side, the same side the view shows.
     */
    private int relationOnServer() throws Exception {
        return me.call("user/getuser.htm", "to_uid=" + other.uid).getJSONObject("data")
                .getInt("relation");
    }

    /** Shows the other user as the server has them now. */
    private void show() throws Exception {
        // A new User on each call keeps a relation changed by an earlier tap from carrying over.
        user = new User();
        user.setUid(other.uid);
        user.setRelation(relationOnServer());
        view.setData(user);
    }

    @Test
    public void aFanFollowedBackBecomesAFriendAndUnfollowingAsksFirst() throws Exception {
        // The other user follows first, so the relation seen from here is 2 before the tap.
        other.call("user/follow.htm", "followuid=" + me.uid + "&action=1");
        show();
        assertEquals(2, user.getRelation());
        // The tap changes the relation at once, from 2 to 3, and tells the listener before the
        // server has answered.
        new FollowClickListener(view).onClick(view);
        assertEquals(3, user.getRelation());
        assertEquals(3, changedRelation);
        TestServers.waitForWithClock(() -> relationOnServer() == 3);

        new FollowClickListener(view).onClick(view);
        // Unfollowing a friend first asks for confirmation, so the relation stays 3 until the
        // dialog's positive button is clicked.
        assertEquals(3, user.getRelation());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Idling the main looper runs the work posted by the dialog click, and only then does the
        // relation drop from 3 to 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, user.getRelation());
        TestServers.waitForWithClock(() -> relationOnServer() == 2);
    }

    /** A user the server does not know (the account is gone): the follow is refused and rolled back. */
    @Test
    public void aRefusedFollowRollsBack() throws Exception {
        user = new User();
        user.setUid(1L);
        view.setData(user);
        new FollowClickListener(view).onClick(view);
        // The local change happens before the reply, so the relation is 1 at first and goes back
        // to 0 once the server refuses.
        assertEquals(1, user.getRelation());
        TestServers.waitForWithClock(() -> user.getRelation() == 0);
        assertEquals(0, changedRelation);
    }
}
