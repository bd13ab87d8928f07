package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;


import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.FakeApi;

/** J19 PK game: each pick votes for that side's picture and the answer is the next pair. */
@RunWith(RobolectricTestRunner.class)
public class NewsPKFragmentTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(602L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static String pair(long left, long right) {
        return "{\"status\":200,\"msg\":\"ok\",\"data\":[" + RanksPagingTest.pic(left) + ","
                + RanksPagingTest.pic(right) + "]}";
    }

    @Test
    public void aPickVotesForThatSideAndShowsTheNextPair() throws Exception {
        api.answer("feed/choose/showpics.htm", pair(901, 902));
        api.answer("feed/choose/addlike.htm", pair(903, 904));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        NewsPKFragment fragment = NewsPKFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        List<FakeApi.Call> calls = api.await("feed/choose/showpics.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("", calls.get(0).param("tag"));

        // right side (1): the vote goes out once the win/lose animations had their 3 s
        fragment.onImageChoose(1);
        assertEquals(0, api.calls("feed/choose/addlike.htm").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        calls = api.await("feed/choose/addlike.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("902", calls.get(0).param("fid"));

        // the answer is the next pair: a left pick now votes for its left picture
        fragment.onImageChoose(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        calls = api.await("feed/choose/addlike.htm", 2);
        assertEquals(2, calls.size());
        assertEquals("903", calls.get(1).param("fid"));
        controller.destroy();
    }
}
