/*
 * Shows SelectTagFragment full-screen, and the fragment does the picking.
 */
package com.dorvelio.activitys;

import android.os.Bundle;

import com.dorvelio.R;
import com.dorvelio.fragments.SelectTagFragment;

/**
 * Hosts SelectTagFragment: picks a tag and returns it as result_tag.
 */
public class SelectTagActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        // This is skipped on recreation, when the restored fragment is already in the container.
        // The tag "select_tag" lets the fragment be found by name.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SelectTagFragment(), "select_tag")
                    .commitAllowingStateLoss();
        }
    }
}
