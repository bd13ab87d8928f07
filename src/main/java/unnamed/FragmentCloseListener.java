/*
 * Closes the user selection screen on click by finishing the activity that hosts the fragment.
 */
package unnamed;

import android.view.View;

import com.dorvelio.fragments.AtSelectUserFragment;

public class FragmentCloseListener implements View.OnClickListener {

	
	
	final AtSelectUserFragment fragment;

	public FragmentCloseListener(AtSelectUserFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AtSelectUserFragment.getHostActivity(fragment).finish();
	}

}
