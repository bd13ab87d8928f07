package unnamed;

import android.widget.CompoundButton;

import com.dorvelio.activitys.group.PublicGroupActivity;

/** The circle screen's switch: checked shows the pictures, unchecked the trends. */
public class GroupModeListener implements CompoundButton.OnCheckedChangeListener {

    private final PublicGroupActivity activity;

    public GroupModeListener(PublicGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires on every change of the checked state, including setChecked calls from code.
        PublicGroupActivity.showListMode(activity, isChecked);
    }
}
