/*
 * Switches between two RichFragment lists under a pair of radio tabs: the left tab's fragment is
 * created with false and the right tab's with true. Each fragment is added once under the tag
 * rich_left or rich_right and after that is only hidden or shown; onCreate looks both up by tag,
 * so a recreated activity reuses them. The left title button closes the screen, and the right one
 * opens RichTotalActivity.
 */
package com.dorvelio.activitys;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dorvelio.R;
import com.dorvelio.fragments.RichFragment;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

public class RichListsActivity extends SwipeBackActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private RadioButton leftTab;
	private RadioButton rightTab;

	private FragmentManager fragmentManager;

	private RichFragment leftFragment;
	private RichFragment rightFragment;

	/**
	 * Index of the shown tab: -1 until the first selection, then 0 or 1.
	 */
	public int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_richlists);
		fragmentManager = getFragmentManager();
		leftTab = (RadioButton) findViewById(R.id.nav_left);
		rightTab = (RadioButton) findViewById(R.id.nav_right);

		leftTab.setOnCheckedChangeListener(this);
		rightTab.setOnCheckedChangeListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		leftFragment = (RichFragment) fragmentManager.findFragmentByTag("rich_left");
		rightFragment = (RichFragment) fragmentManager.findFragmentByTag("rich_right");
		// we already have RadioButton in hand, so just trigger the event
		leftTab.setChecked(true);
	}

	private void hideFragments(FragmentTransaction trans) {
		if (leftFragment != null) {
			trans.hide(leftFragment);
		}
		if (rightFragment != null) {
			trans.hide(rightFragment);
		}

	}

	private void selectTab(int newIdx) {
		currentTab = newIdx;
		// Each switch first hides both fragments, then adds the chosen one if it does not exist
		// yet or shows it, all in a single transaction.
		FragmentTransaction trans = fragmentManager.beginTransaction();
		hideFragments(trans);
		switch (newIdx) {
		case 0:
			if (leftFragment == null) {
				leftFragment = RichFragment.newInstance(false);
				trans.add(R.id.richlist_fragment_content, leftFragment, "rich_left");
			} else
				trans.show(leftFragment);
			break;
		case 1:
			if (rightFragment == null) {
				rightFragment = RichFragment.newInstance(true);
				trans.add(R.id.richlist_fragment_content, rightFragment, "rich_right");
			} else
				trans.show(rightFragment);
			break;
		}
		trans.commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The isChecked test drops the callback for the tab being unchecked, so each switch
		// selects a tab only once.
		if (isChecked && buttonView == leftTab)
			selectTab(0);
		else if (isChecked && buttonView == rightTab)
			selectTab(1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			RichListsActivity.this.startActivity(new Intent(
					RichListsActivity.this, RichTotalActivity.class));
			break;
		}

	}
}
