/*
 * Lets the user choose a private or public group before creating one. Tapping either container
 * opens CreateGroupActivity with an int "type" extra (1 for private, 0 for public), slides it in
 * from the bottom and closes this chooser. The title's left button only closes the chooser.
 */
package com.dorvelio.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

public class SelectGroupTypeActivity extends SwipeBackActivity implements View.OnClickListener{

	private RelativeLayout privateContainer;
	private RelativeLayout publicContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group_type);
		initViews();
	}

	private void initViews() {
		privateContainer=(RelativeLayout) findViewById(R.id.private_container);
		publicContainer=(RelativeLayout) findViewById(R.id.public_container);
		
		publicContainer.setOnClickListener(this);
		privateContainer.setOnClickListener(this);
		
		TitleView title = (TitleView) findViewById(R.id.title_view);
		// The activity is also the title's left-button listener, so that tap arrives in onClick
		// alongside the two containers.
		title.setLeftBtnClick(this);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.private_container:
			Intent i1 = new Intent(SelectGroupTypeActivity.this, CreateGroupActivity.class);
			i1.putExtra("type", 1);
			startActivity(i1);		
			overridePendingTransition(R.anim.activity_bottom_in, 0);	
			// Finishing after the start keeps the chooser off the back stack, so backing out of
			// the creation screen does not return here.
			finish();	
			break;
		case R.id.public_container:
			Intent i2 = new Intent(SelectGroupTypeActivity.this, CreateGroupActivity.class);
			i2.putExtra("type", 0);
			startActivity(i2);			
			overridePendingTransition(R.anim.activity_bottom_in, 0);
			finish();	
			break;
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

}
