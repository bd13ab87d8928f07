package unnamed;

import android.view.View;

import com.dorvelio.R;
import com.dorvelio.activitys.NearbyUserActivity;

/**
 * Applies the chosen gender filter, updates the title and refreshes the list.
 */
public class NearbyUserSortClickListener implements View.OnClickListener {

    final NearbyUserActivity activity;

    public NearbyUserSortClickListener(NearbyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String des = "全部";
        switch (v.getId()) {
            case R.id.sort_popup_item1:
                des = "男";
                // Category 1 is male, 2 female, 0 unknown, and -1 all.
                NearbyUserActivity.setCategory(activity, 1);
                break;
            case R.id.sort_popup_item2:
                des = "女";
                NearbyUserActivity.setCategory(activity, 2);
                break;
            case R.id.sort_popup_item3:
                des = "?";
                NearbyUserActivity.setCategory(activity, 0);
                break;
            case R.id.sort_popup_item4:
                des = "全部";
                NearbyUserActivity.setCategory(activity, -1);
                break;
        }

        NearbyUserActivity.getTitleView(activity).setRightBtnText(String.format("筛选(%s)", des));
        // Posted so the refresh runs after this click finishes.
        NearbyUserActivity.getRefreshView(activity).post(new NearbyUserSortRefreshRunnable(this));
    }

}
