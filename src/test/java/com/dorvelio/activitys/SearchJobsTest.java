package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorvelio.R;

import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.FakeApi;

/** The three search screens send the typed keyword to their search paths (J42, J43, J44). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(505L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private <T extends Activity> List<FakeApi.Call> search(Class<T> screen, String path, String keyword)
            throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        EditText edit = (EditText) controller.get().findViewById(R.id.search_et_keyword);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<FakeApi.Call> calls = api.await(path, 1);
        controller.pause().stop().destroy();
        return calls;
    }

    @Test
    public void searchUsersSendsTheKeyword() throws Exception {
        List<FakeApi.Call> calls = search(SearchUsersActivity.class, "app/search/query.htm", "anna");
        assertEquals("anna", calls.get(calls.size() - 1).param("w"));
        assertEquals("0", calls.get(calls.size() - 1).param("lastid"));
    }

    @Test
    public void searchEverythingSendsTheKeyword() throws Exception {
        List<FakeApi.Call> calls = search(SearchActivity.class, "search/commonsearch.htm", "sea");
        assertEquals(1, calls.size());
        assertEquals("sea", calls.get(0).param("q"));
        assertEquals("6", calls.get(0).param("ps"));
    }

    @Test
    public void searchCirclesSendsTheKeyword() throws Exception {
        List<FakeApi.Call> calls = search(SearchGroupActivity.class, "search/groupsearch.htm", "cat");
        assertEquals(1, calls.size());
        assertEquals("cat", calls.get(0).param("q"));
    }
}
