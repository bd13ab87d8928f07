/*
 * Supplies the filter query for the user selection list, passing the typed constraint to the
 * fragment's own user query and returning its cursor.
 */
package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dorvelio.fragments.AtSelectUserFragment;

public class FragmentQueryProvider implements FilterQueryProvider {

	
	
	final AtSelectUserFragment fragment;

	public FragmentQueryProvider(AtSelectUserFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		return AtSelectUserFragment.queryUsers(fragment, constraint);
	}

}
