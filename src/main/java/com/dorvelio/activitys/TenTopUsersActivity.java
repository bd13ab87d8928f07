/*
 * Shows top users split into category pages with a tab strip. onCreate sends one TopUserRequest,
 * whose result goes to TopUsersResponseListener. Helper classes reach the pager and tab strip
 * through the static accessors. TopUsersPagerAdapter maps a category list to pages, each a
 * TenTopFragment built from the category id and titled with the category name.
 */
package com.dorvelio.activitys;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.fragments.TenTopFragment;
import com.dorvelio.widgets.PagerSlidingTabStrip;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.Category;
import unnamed.TopUserRequest;
import unnamed.TopUsersResponseListener;
import unnamed.ApiResult;

public class TenTopUsersActivity extends SwipeBackActivity implements View.OnClickListener {

    private TitleView titleView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Non-null after the first request, so loadTopUsers sends at most one request per activity
     * instance.
     */
    private TopUserRequest loader;

    // Static accessors for private state, used by helper classes.
    public static ViewPager getViewPager(TenTopUsersActivity activity) {
        return activity.viewPager;
    }

    public static PagerSlidingTabStrip getTabStrip(TenTopUsersActivity activity) {
        return activity.tabStrip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ten_top_users);
        titleView = (TitleView) findViewById(R.id.activity_ten_top_title);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.activity_ten_top_pager_tab);
        viewPager = (ViewPager) findViewById(R.id.activity_ten_top_pager);

        titleView.setLeftBtnClick(this);

        loadTopUsers();
    }

    private void loadTopUsers() {
        if (loader == null) {
            // Both numeric arguments are passed as 0L.
            loader = new TopUserRequest(callback, 0L, 0L);
            loader.addToQueue();
        }
    }

    /**
     * Field initializer, so the listener exists before onCreate calls loadTopUsers.
     */
    private ApiCallback<ApiResult> callback = new TopUsersResponseListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * FragmentStatePagerAdapter destroys pages that move out of range and keeps only their saved
     * state.
     */
    public class TopUsersPagerAdapter extends FragmentStatePagerAdapter {

        private List<Category> users;

        public TopUsersPagerAdapter(FragmentManager fm, List<Category> data) {
            super(fm);
            this.users = data;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null list gives an empty title. Otherwise the position must be below getCount.
            return users != null  ? users.get(position).getName() : "";
        }

        @Override
        public Fragment getItem(int i) {
            // Each page is a new fragment for the category id at that index.
            return TenTopFragment.newInstance(users.get(i).getId());
        }

        @Override
        public int getCount() {
            // A null list means zero pages.
            return users == null ? 0 : users.size();
        }
    }
}
