package com.dorvelio.fragments;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.LikesView;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.Robolectric;

import unnamed.LikesViewProvider;

/** Hosts a feed page the way MainActivity does: a BaseActivity that gives the like view. */
public class FeedTestHost extends BaseActivity implements LikesViewProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.main_fl_content);
        setContentView(content);
    }

    @Override
    public LikesView getLikesView() {
        return null;
    }

    public static FeedTestHost start() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        }
        return Robolectric.buildActivity(FeedTestHost.class).setup().get();
    }

    public void show(android.app.Fragment fragment) {
        getFragmentManager().beginTransaction().add(R.id.main_fl_content, fragment).commitNow();
    }
}
