/*
 * Shows a list of recommended users by placing IntstUsersFragment with argument 1 into
 * reusers_content. The back key and the title's right button both call AppHelper.restartToMain, so
 * this screen never simply closes.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.fragments.IntstUsersFragment;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AppHelper;

public class RecommendUsersActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reusers);

		titleView = (TitleView) findViewById(R.id.nav_bar);
		titleView.setRightBtnClick(this);
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.reusers_content,
						IntstUsersFragment.newInstance(1))
				.commitAllowingStateLoss();

	}

	@Override
	public void onBackPressed() {
		AppHelper.restartToMain(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			AppHelper.restartToMain(this);
			break;
		}
	}

}
