/*
 * Sets the activity layout and places a single AtSelectUserFragment into R.id.container; the
 * fragment does all the picking.
 */
package com.dorvelio.activitys;

import android.os.Bundle;

import com.dorvelio.R;
import com.dorvelio.fragments.AtSelectUserFragment;

/**
 * Hosts AtSelectUserFragment: picks a friend to @ and returns result_username / result_userid.
 */
public class AtSelectUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_select_user);
        // Only on a fresh start, because after recreation the fragment manager restores the tagged
        // fragment, and replacing it would throw away that instance and its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new AtSelectUserFragment(), "at_select_user")
                    .commitAllowingStateLoss();
        }
    }
}
