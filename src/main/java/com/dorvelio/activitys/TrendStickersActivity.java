/*
 * Hosts a TrendStickersFragment for the id passed as the "sid" extra (0 when absent) and hands out
 * this screen's like-animation view through LikesViewProvider.
 */
package com.dorvelio.activitys;

import android.os.Bundle;

import com.dorvelio.R;
import com.dorvelio.fragments.TrendStickersFragment;
import com.dorvelio.widgets.LikesView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.LikesViewProvider;

public class TrendStickersActivity extends SwipeBackActivity implements LikesViewProvider {

    private LikesView likeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_content);
        likeView = (LikesView) findViewById(R.id.like_anim_view);
        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            long sid = getIntent().getLongExtra("sid", 0);
            TrendStickersFragment f = TrendStickersFragment.requestFeed(sid);
            getFragmentManager().beginTransaction().replace(android.R.id.content, f).commitAllowingStateLoss();
        }
    }

    @Override
    public LikesView getLikesView() {
        return likeView;
    }
}
