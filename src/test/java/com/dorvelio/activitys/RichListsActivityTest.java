package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FakeApi;

/**
 * The rich and charm lists (J60): the first tab loads its ranking, and the title button opens the
 * total ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class RichListsActivityTest {
    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(606L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void firstTabLoadsTheCharmRanking() throws Exception {
        Robolectric.buildActivity(RichListsActivity.class).setup();
        List<FakeApi.Call> calls = api.await("app/show/get_time_count_top.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("0", calls.get(0).param("is_rich"));
    }

    @Test
    public void titleButtonOpensTheTotalRanking() throws Exception {
        RichListsActivity activity = Robolectric.buildActivity(RichListsActivity.class).setup().get();
        activity.findViewById(com.dorvelio.R.id.btn_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RichTotalActivity.class.getName(), next.getComponent().getClassName());
    }
}
