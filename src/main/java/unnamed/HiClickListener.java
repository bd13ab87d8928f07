/*
 * Routes clicks on the two sort menu items: the first starts group creation and the second opens
 * friend adding. Other view ids are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.activitys.AddFriendsActivity;
import com.dorvelio.activitys.group.CreateGroupActivity;
import com.dorvelio.fragments.HiFragment;

public class HiClickListener implements View.OnClickListener {

	
	
	final HiFragment fragment;

	public HiClickListener(HiFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sort_hi_item1: {
			Activity act = fragment.getActivity();
			// Both cases do nothing while the fragment is detached and has no activity.
			if (act != null) {
				Intent intent = new Intent(act, CreateGroupActivity.class);
		        intent.putExtra("type", 1);
		        act.startActivity(intent);
			}
		}
			break;

		case R.id.sort_hi_item2: {
			Activity act = fragment.getActivity();
			if (act != null) {
				// Unlike the first case, this start goes through the fragment rather than the
				// activity.
				fragment.startActivity(new Intent(act, AddFriendsActivity.class));
			}
		}
			break;

		default:
			break;
		}

	}

}
