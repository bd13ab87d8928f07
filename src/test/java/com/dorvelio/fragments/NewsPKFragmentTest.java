package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PkData;

/** PK game: each pick likes that side's picture at the server and the answer is the next pair. */
@RunWith(RobolectricTestRunner.class)
public class NewsPKFragmentTest {

    /**
     * pkData is private; it stays null until the first pair arrives.
     */
    private static PkData shown(NewsPKFragment fragment) throws Exception {
        Field field = NewsPKFragment.class.getDeclaredField("pkData");
        field.setAccessible(true);
        return (PkData) field.get(fragment);
    }

    /** Whether the server has me liking pid. */
    private static boolean liked(ServerUser me, long pid) throws Exception {
        // ps=100 asks for one page of up to 100 likes, which covers the few made here.
        JSONArray mine = me.data("setting/likepic.htm", "ps=100").getJSONArray("list");
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getLong("pid") == pid) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPickLikesThatSideAndShowsTheNextPair() throws Exception {
        ServerUser poster = ServerUser.signUp("poster");
        for (int i = 0; i < 3; i++) {
            poster.post("tags=pk");
        }
        final ServerUser me = ServerUser.signUp("judge").signIn();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final NewsPKFragment fragment = NewsPKFragment.newInstance();
        // commitNow attaches the fragment synchronously to a plain Activity, with no layout of its
        // own.
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestServers.waitFor(() -> shown(fragment) != null);

        // right side (1): the vote goes out once the win/lose animations had their 3 s
        final PkData first = shown(fragment);
        // 1 picks the right side and -1 the left.
        fragment.onImageChoose(1);
        // Advances the main looper past the 3 s delay so the vote goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Compares references: the next pair arrives as a new object.
        TestServers.waitFor(() -> shown(fragment) != first);
        assertEquals(true, liked(me, first.getRight().getFeedId()));
        assertEquals(false, liked(me, first.getLeft().getFeedId()));

        // the answer is the next pair: a left pick now likes its left picture
        final PkData second = shown(fragment);
        fragment.onImageChoose(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServers.waitFor(() -> liked(me, second.getLeft().getFeedId()));
        // Destroys the activity so no pending work runs into the next test.
        controller.destroy();
    }
}
