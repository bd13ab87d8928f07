package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FakeApi;

/**
 * Albums (J59): opening an album asks for its detail by the album's sid.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(707L);
        api = FakeApi.install();
        // the first page of the album's videos, as the server numbers it
        api.answer("root/subject/subject_vedio_list",
                "{\"status\":200,\"msg\":\"ok\",\"data\":{\"page_number\":1,\"total_pages\":1,\"vedios\":[]}}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void openingAnAlbumLoadsItsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("param_sid", "s9");
        Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        List<FakeApi.Call> calls = api.await("root/subject/get_subject_detail", 1);
        assertEquals(1, calls.size());
        assertEquals("s9", calls.get(0).param("sid"));
    }
}
