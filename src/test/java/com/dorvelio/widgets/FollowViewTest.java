package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FollowClickListener;
import unnamed.FollowUserRequest;
import unnamed.User;
import unnamed.WalletTestSupport;

/** Follow/unfollow (J36): a tap toggles the relation at once and sends user/follow.htm. */
@RunWith(RobolectricTestRunner.class)
public class FollowViewTest {
    private List<Request<?>> sent;
    private FollowView view;
    private User user;
    private long changedUid;
    private int changedRelation = -1;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FollowView(activity);
        view.setFollowListener(new FollowView.FollowListener() {
            @Override
            public void onFollowChanged(long uid, int relation) {
                changedUid = uid;
                changedRelation = relation;
            }
        });
        user = new User();
        user.setUid(2002L);
        user.setRelation(0);
        view.setData(user);
    }

    @Test
    public void followingANonFriendMakesTheRelationFollowed() throws Exception {
        new FollowClickListener(view).onClick(view);
        assertEquals(1, user.getRelation());
        assertEquals(2002L, changedUid);
        assertEquals(1, changedRelation);
        FollowUserRequest request = WalletTestSupport.last(sent, FollowUserRequest.class);
        assertEquals("2002", request.getParams().get("followuid"));
        assertEquals("1", request.getParams().get("action"));
    }

    @Test
    public void aFanFollowedBackBecomesAFriendAndAFailureRollsBack() throws Exception {
        user.setRelation(2);
        view.setData(user);
        new FollowClickListener(view).onClick(view);
        assertEquals(3, user.getRelation());
        FollowUserRequest request = WalletTestSupport.last(sent, FollowUserRequest.class);
        request.getErrorListener().onErrorResponse(new VolleyError());
        assertEquals(2, user.getRelation());
    }

    @Test
    public void unfollowingAsksFirstThenDropsTheRelation() throws Exception {
        user.setRelation(1);
        view.setData(user);
        new FollowClickListener(view).onClick(view);
        assertEquals(1, user.getRelation());
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, user.getRelation());
        assertEquals("0", WalletTestSupport.last(sent, FollowUserRequest.class).getParams().get("action"));
    }
}
