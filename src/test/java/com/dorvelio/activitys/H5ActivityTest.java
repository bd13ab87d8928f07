package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web pages: the page given in extra_url is loaded with the app's GQ-UA header. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    /** A post's share page on the stand-in's www host. */
    @Test
    public void pageIsLoaded() throws Exception {
        // post sends a multipart form to feed/pub.htm and returns data.pid; the content is
        // URL-encoded because it travels in the query string.
        long pid = ServerUser.signUp("reader").signIn().post("content=" + URLEncoder.encode("share me", "UTF-8"));
        String url = TestServers.api().baseUrl() + "picture/" + pid;
        Intent intent = new Intent().putExtra("extra_url", url).putExtra("extra_title", "页");
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.h5_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Only the header's presence is checked, not its value.
        assertEquals(true, shadowOf(web).getLastAdditionalHttpHeaders().containsKey("GQ-UA"));
    }
}
