/*
 * Hosts a single RanksFragment for the day given in the "extra_day" intent extra, which may be
 * absent. The fragment is looked up by tag first, so a recreated activity keeps the fragment that
 * the FragmentManager restored instead of adding a second one.
 */
package com.dorvelio.activitys;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.dorvelio.fragments.RanksFragment;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;


/**
 * 按日期展示榜单的页面
 */
public class PreRanksActivity extends SwipeBackActivity {
    private final String tag = "preranks";//Fragment 的 tag
    private String day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // day is null when there is no intent or no "extra_day" extra, and that null is passed on
        // to the fragment.
        day = getIntent() == null ? null : getIntent().getStringExtra("extra_day");
        RanksFragment fragment = (RanksFragment) getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, RanksFragment.newIntance(day), tag);
            // commitAllowingStateLoss does not throw if state has already been saved; in that case
            // the transaction may be lost.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads from the intent.
        outState.putString("extra_day", day);
        super.onSaveInstanceState(outState);
    }
}
