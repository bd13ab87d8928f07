package com.dorvelio.widgets.swipebacklayout.lib.app;

import android.os.Bundle;

import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.swipebacklayout.lib.SwipeBackLayout;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Base screen whose content can be dragged away from the left edge to go back.
 */
public class SwipeBackActivity extends BaseActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here but attached only in onPostCreate, after the subclass has set its content.
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    /** Slides the content away and finishes the activity. */
    public void scrollToFinishActivity() {
        // Works only after onCreate has run; before that the field is null.
        swipeBackLayout.scrollToFinishActivity();
    }
}
