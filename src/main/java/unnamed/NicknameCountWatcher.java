/*
 * Shows how many of 20 nickname characters remain. beforeTextChanged writes the count for the text
 * before the edit and afterTextChanged overwrites it, so after typing a sixth character the view
 * first shows 15 and ends at 14.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvelio.activitys.EditNicknameActivity;

public class NicknameCountWatcher implements TextWatcher {
    final EditNicknameActivity activity;

    public NicknameCountWatcher(EditNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        EditNicknameActivity.getCountView(activity).setText(String.valueOf(20 - s.length()));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditNicknameActivity.getCountView(activity).setText(String.valueOf(20 - s.length()));
    }
}
