/*
 * On a tap, moves the tag's name to the front of the fragment's local tag list, trims that list
 * and stores it as a JSON array. It then finishes the activity with the name as its result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.fragments.SelectTagFragment;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A tapped tag is returned as result_tag and kept first among the ten local tags.
 */
public class TagItemClickListener implements AdapterView.OnItemClickListener {
    final SelectTagFragment fragment;

    public TagItemClickListener(SelectTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        Activity activity = fragment.getActivity();
        // Rows that are not tags, or a tap after the fragment has lost its activity, are ignored.
        if (!(item instanceof Tag) || activity == null) {
            return;
        }
        String name = ((Tag) item).getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ArrayList<String> localTags = SelectTagFragment.getLocalTags(fragment);
        // Removing first keeps names unique: tapping b in [a, b, c] gives [b, a, c].
        localTags.remove(name);
        localTags.add(0, name);
        // Caps the list at ten, dropping from the end, the least recently picked.
        while (localTags.size() > 10) {
            localTags.remove(localTags.size() - 1);
        }
        SharedPrefs.put("common_setting", SharedPrefs.MiscKeys.localTag.key,
                new JSONArray(localTags).toString());

        Intent data = new Intent();
        data.putExtra("result_tag", name);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
