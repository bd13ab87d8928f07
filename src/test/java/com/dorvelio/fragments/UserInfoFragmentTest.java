package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.dorvelio.R;
import com.dorvelio.activitys.UserDetailActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiAction;
import unnamed.FeedItem;
import unnamed.FeedList;
import unnamed.PersonalSubjectVideoListRequest;
import unnamed.User;
import unnamed.UserLineRequest;
import unnamed.WalletTestSupport;

/** View a profile (J32): the videos tab pages by number, the moments tab by the last id. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {
    private List<Request<?>> sent;
    private UserDetailActivity activity;
    private UserInfoFragment fragment;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        User other = new User();
        other.setUid(3003L);
        other.setNickname("other");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("user_bean", other);
        activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (UserInfoFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertNotNull(fragment);
    }

    @Test
    public void theVideosTabStartsAtPageOne() throws Exception {
        PersonalSubjectVideoListRequest videos = WalletTestSupport.last(sent, PersonalSubjectVideoListRequest.class);
        assertNotNull(videos);
        assertEquals("1", videos.getParams().get("page_number"));
        assertEquals("3003", videos.getParams().get("to_uid"));
    }

    @Test
    public void theMomentsTabPagesByTheLastId() throws Exception {
        activity.findViewById(R.id.item_user_imgcount_tab).performClick();
        UserLineRequest first = WalletTestSupport.last(sent, UserLineRequest.class);
        assertEquals("0", first.getParams().get("lastid"));

        FeedList page = new FeedList();
        page.setId(42L);
        page.addFeed(new FeedItem());
        fragment.onSuccess(ApiAction.FEED_USER_LINE, WalletTestSupport.ok(page));
        fragment.onLoadingMore();
        UserLineRequest second = WalletTestSupport.last(sent, UserLineRequest.class);
        assertNotSame(first, second);
        assertEquals("42", second.getParams().get("lastid"));
    }
}
