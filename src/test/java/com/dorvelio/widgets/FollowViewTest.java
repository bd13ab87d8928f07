package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvelio.activitys.BaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FollowClickListener;
import unnamed.User;
import unnamed.WalletTestSupport;

/** Follow/unfollow (J36): a tap toggles the relation at once and user/follow.htm makes it so at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FollowViewTest {
    private JSONObject me;
    private JSONObject other;
    private FollowView view;
    private User user;
    private int changedRelation = -1;

    @Before
    public void setUp() throws Exception {
        me = WalletTestSupport.signIn("fan");
        other = WalletTestSupport.signUp("star");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        view = new FollowView(activity);
        view.setFollowListener(new FollowView.FollowListener() {
            @Override
            public void onFollowChanged(long uid, int relation) {
                changedRelation = relation;
            }
        });
    }

    private int relationOnServer() throws Exception {
        return WalletTestSupport.call(me, "user/getuser.htm", "to_uid=" + other.getLong("uid")).getJSONObject("data")
                .getInt("relation");
    }

    /** Shows the other user as the server has them now. */
    private void show() throws Exception {
        user = new User();
        user.setUid(other.getLong("uid"));
        user.setRelation(relationOnServer());
        view.setData(user);
    }

    @Test
    public void aFanFollowedBackBecomesAFriendAndUnfollowingAsksFirst() throws Exception {
        WalletTestSupport.call(other, "user/follow.htm", "followuid=" + me.getLong("uid") + "&action=1");
        show();
        assertEquals(2, user.getRelation());
        new FollowClickListener(view).onClick(view);
        assertEquals(3, user.getRelation());
        assertEquals(3, changedRelation);
        WalletTestSupport.waitFor(() -> relationOnServer() == 3);

        new FollowClickListener(view).onClick(view);
        assertEquals(3, user.getRelation());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, user.getRelation());
        WalletTestSupport.waitFor(() -> relationOnServer() == 2);
    }

    /** A user the server does not know (the account is gone): the follow is refused and rolled back. */
    @Test
    public void aRefusedFollowRollsBack() throws Exception {
        user = new User();
        user.setUid(1L);
        view.setData(user);
        new FollowClickListener(view).onClick(view);
        assertEquals(1, user.getRelation());
        WalletTestSupport.waitFor(() -> user.getRelation() == 0);
        assertEquals(0, changedRelation);
    }
}
