/*
 * Handles taps on the private circles list. The first row asks the activity's slide fragment to
 * show another tab. Any other row reads the tapped circle from its cursor and opens that circle's
 * chat.
 */
package unnamed;

import android.app.Fragment;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.fragments.PrivateGroupAllFragment;
import com.dorvelio.fragments.SlideFragment;

/**
 * Private circles panel: row 0 ("好友") switches the side panel to the friends tab, any other row
 * opens that circle's chat.
 */
public class PrivateGroupItemClickListener implements AdapterView.OnItemClickListener {

    final PrivateGroupAllFragment fragment;

    public PrivateGroupItemClickListener(PrivateGroupAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            Fragment f = fragment.getActivity().getFragmentManager()
                    .findFragmentById(R.id.main_slide_fragment);
            // If the slide fragment is missing or of another type, the tap does nothing.
            if (f instanceof SlideFragment) {
                ((SlideFragment) f).showTab(1, null, false);
            }
        } else {
            Object obj = parent.getItemAtPosition(position);
            // Only cursor-backed rows open a chat; GroupLocalLoader.fromCursor turns the current
            // row into a GroupBean.
            if (obj instanceof Cursor) {
                GroupBean group = GroupLocalLoader.fromCursor((Cursor) obj);
                AppHelper.openGroupChat(fragment.getActivity(), group.getGroupId(), group.getName(), 1,
                        group, false);
            }
        }
    }
}
