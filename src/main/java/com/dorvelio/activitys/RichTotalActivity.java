/*
 * Shows the all-time rich ranking in a swipe-back screen. onCreate sets the layout and title,
 * makes the left title button close the screen, and puts a RichListFragment into the content area.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.fragments.RichListFragment;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * The all-time rich ranking (RankListRequest type 3, app/show/halo_users.htm), opened from the
 * rank lists' title bar.
 */
public class RichTotalActivity extends SwipeBackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_total);
        ((TextView) findViewById(R.id.title_text)).setText("总榜");
        findViewById(R.id.btn_left).setOnClickListener(this);
        // This runs only on a fresh start. After recreation the fragment manager brings back the
        // fragment it already added, so adding it again would stack a second list.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.rich_total_content, RichListFragment.newInstance(true, 3))
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
