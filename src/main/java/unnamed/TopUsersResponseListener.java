package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.activitys.TenTopUsersActivity;

import java.util.List;

/**
 * Builds the ranking tabs from the response categories.
 */
public class TopUsersResponseListener extends ApiCallback {

    final TenTopUsersActivity activity;

    public TopUsersResponseListener(TenTopUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        showTopUsers((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    public void showTopUsers(ApiResult result) {
        // Only code 200 with data builds the pager; any other result leaves the screen as it is.
        if (result != null && result.code == 200 && result.data != null) {
            TopicGroup group = (TopicGroup) result.data;
            List<Category> list = group.getCategories();

            // The adapter is an inner class, so it needs the activity instance.
            TenTopUsersActivity.TopUsersPagerAdapter adapter = this.activity.new TopUsersPagerAdapter(
                    this.activity.getFragmentManager(), list);
            TenTopUsersActivity.getViewPager(this.activity).setAdapter(adapter);
            // The tab strip is bound after the pager has its adapter so tabs match the pages.
            TenTopUsersActivity.getTabStrip(this.activity).setViewPager(TenTopUsersActivity.getViewPager(this.activity));
        }
    }
}
