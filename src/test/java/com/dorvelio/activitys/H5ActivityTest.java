package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorvelio.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.WalletTestSupport;

/** Web pages (J71): the page given in extra_url is loaded with the app's GQ-UA header. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Before
    public void setUp() {
        WalletTestSupport.signIn();
    }

    @Test
    public void pageIsLoaded() {
        Intent intent = new Intent().putExtra("extra_url", "http://web.example/page").putExtra("extra_title", "页");
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.h5_web);
        assertEquals("http://web.example/page", shadowOf(web).getLastLoadedUrl());
        assertEquals(true, shadowOf(web).getLastAdditionalHttpHeaders().containsKey("GQ-UA"));
    }
}
