/*
 * Hosts a SlideFragment in the container below a title bar whose back button finishes the
 * activity.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.fragments.SlideFragment;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

public class FriendsLocalActivity extends SwipeBackActivity implements View.OnClickListener {
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_friends);

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnClick(this);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the one tagged friend_slide, so adding it again would stack a second copy.
        // commitAllowingStateLoss does not throw if the state has already been saved.
        if (savedInstanceState == null) {
            SlideFragment fragment = SlideFragment.newInstance(null);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "friend_slide")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }

    }
}
