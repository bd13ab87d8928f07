/*
 * After each edit, writes how many of the 140 allowed characters remain onto the view returned by
 * getClearButton, turning the number red once the limit is passed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvelio.R;
import com.dorvelio.activitys.EditUserInfoActivity;

// 文本改变监听, 显示剩余字数(上限140), 超出时标红
public class IntroCountWatcher implements TextWatcher {
    final EditUserInfoActivity activity;

    public IntroCountWatcher(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, 150 characters shows -10 in dark red and 140 characters shows 0 in the
        // normal gray; the count is never clamped, so negative values are shown as they are.
        int count = 140 - s.length();
        if(count < 0)
            EditUserInfoActivity.getClearButton(activity).setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
        else {
            EditUserInfoActivity.getClearButton(activity).setTextColor(activity.getResources().getColor(R.color.color_929292));
        }
        EditUserInfoActivity.getClearButton(activity).setText(String.valueOf(count));
    }
}
