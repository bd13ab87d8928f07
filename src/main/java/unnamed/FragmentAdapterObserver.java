/*
 * Re-attaches the user selection fragment's adapter to its list view whenever the adapter's data
 * changes, making the list rebuild its rows.
 */
package unnamed;

import android.database.DataSetObserver;

import com.dorvelio.fragments.AtSelectUserFragment;

public class FragmentAdapterObserver extends DataSetObserver {

	
	
	final AtSelectUserFragment fragment;

	public FragmentAdapterObserver(AtSelectUserFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		
		AtSelectUserFragment.getListView(fragment).setAdapter(AtSelectUserFragment.getAdapter(fragment));
	}

}
