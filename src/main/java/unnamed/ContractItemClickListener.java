/*
 * Handles taps on the contract list. Row 0 switches the main slide fragment to another tab. Any
 * other row opens a chat with the user read from its cursor.
 */
package unnamed;

import android.app.Fragment;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.fragments.ContractFragment;
import com.dorvelio.fragments.SlideFragment;

public class ContractItemClickListener implements AdapterView.OnItemClickListener {

	
	
	final ContractFragment fragment;

	public ContractItemClickListener(ContractFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Nothing happens if the slide fragment is missing or of another type.
		if (position == 0) {
			Fragment f = fragment.getActivity().getFragmentManager()
					.findFragmentById(R.id.main_slide_fragment);
			if (f instanceof SlideFragment) {
				((SlideFragment) f).showTab(2, null,
						false);
			}
		} else {
			Object obj = parent.getItemAtPosition(position);
			// Items that are not cursors are ignored.
			if (obj instanceof Cursor) {
				Cursor c = (Cursor) obj;
				// Columns are found by name on the cursor at the tapped row.
				long uid = c.getLong(c.getColumnIndex("_id"));
				String nickname = c.getString(c.getColumnIndex("nickname"));
				int relation = c.getInt(c.getColumnIndex("relation"));
				AppHelper.openChatWithRelation(fragment.getActivity(), uid, nickname, 0,
						relation);
			}
		}

	}

}
