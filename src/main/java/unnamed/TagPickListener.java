package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.fragments.NewsPKFragment;

/**
 * A tag picked in the PK tag dialog: closes the dialog and plays on with that tag.
 */
public class TagPickListener implements AdapterView.OnItemClickListener {
    private final NewsPKFragment fragment;
    private final Dialog dialog;

    public TagPickListener(NewsPKFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // The position indexes the fragment's tags, so the dialog must list them in the same
        // order.
        NewsPKFragment.pickTag(fragment, position);
    }
}
