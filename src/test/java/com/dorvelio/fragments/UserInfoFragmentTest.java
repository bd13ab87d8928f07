package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.UserDetailActivity;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.User;

/** View a profile: the user's circles, the videos tab shows the user's recorded lives, the moments tab pages by the last id to its end. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    /**
     * This counts only data rows, because the raw adapter count also includes headers and footers.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void videosAndMomentsAreLoaded() throws Exception {
        ServerUser.signUp("visitor").signIn();
        ServerUser other = ServerUser.signUp("poster");
        // two videos recorded in a live, and 19 posts: one page of 18 and one more
        long rid = other.call("app/qlss/create_live.htm", "").getJSONObject("data")
                .getJSONObject("live_info").getLong("rid");
        // The first subject of the poster's history supplies the album sid the live is published
        // into.
        JSONObject album = other.data("root/subject/load_history", "").getJSONArray("subjects").getJSONObject(0);
        other.call("app/qlss/publive.htm", "rid=" + rid + "&title=night&sid=" + album.getString("sid"));
        // Two vids are saved, so the videos count must read 2.
        other.call("root/video/saveVod", "rid=" + rid + "&vids=v1,v2");
        for (int i = 0; i < 19; i++) {
            other.post("content=" + URLEncoder.encode("post " + i, "UTF-8"));
        }
        final String circle = ServerUser.unique("circle");
        other.data("group/create.htm", "name=" + circle);
        // Only uid and nickname are set, and the screen loads the rest.
        User shown = new User();
        shown.setUid(other.uid);
        shown.setNickname(other.nickname);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("user_bean", shown);
        final UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        final TextView videos = (TextView) activity.findViewById(R.id.item_user_wonderful_count);
        TestServers.waitForWithClock(() -> "2".equals(videos.getText().toString()));
        // the user's circles show above the tabs
        TestServers.waitForWithClock(() -> activity.findViewById(R.id.item_group_name) != null
                && circle.equals(((TextView) activity.findViewById(R.id.item_group_name)).getText().toString()));

        final UserInfoFragment fragment = (UserInfoFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertNotNull(fragment);
        final ListView list = UserInfoFragment.getListView(fragment);
        // a video row shows its title, date and album, and playing it hands the player the title
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("night", ((TextView) row.findViewById(R.id.item_intro)).getText().toString());
        // A date of 1970.01.01 would mean a zero time, so the row must show the saved time.
        assertNotEquals("1970.01.01", ((TextView) row.findViewById(R.id.play_time)).getText().toString());
        assertEquals(album.getString("name"), ((TextView) row.findViewById(R.id.item_album_name)).getText().toString());
        row.performClick();
        assertEquals("night", shadowOf(activity).getNextStartedActivity().getStringExtra("jc_title"));
        activity.findViewById(R.id.item_user_imgcount_tab).performClick();
        // three pictures a row
        TestServers.waitForWithClock(() -> rows(list) == 6);
        fragment.onLoadingMore();
        // The 19th post, on the second page, adds a seventh row.
        TestServers.waitForWithClock(() -> rows(list) == 7);
        // the second page is the last: the loading bar (the last footer) hides its tip
        View bar = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TestServers.waitForWithClock(() -> bar.findViewById(R.id.pb_tip).getVisibility() == View.GONE);
    }
}
