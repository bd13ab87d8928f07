/*
 * Shows a pull-to-refresh list of users near the device, and lets the user filter it, open a
 * profile or go back. A refresh first gets one location fix from the Tencent location SDK when no
 * coordinates are held yet. It then sends one list request built with resultCallback, the
 * coordinates and the category. Helper classes are handed the activity, and the static getters and
 * setters give them its private widgets, adapter, category and pending request. Relation changes
 * for a user arrive over EventBus and update the matching row.
 */
package com.dorvelio.activitys;

import android.view.View.OnClickListener;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import unnamed.ApiCallback;
import unnamed.ApiResult;
import unnamed.AppHelper;
import de.greenrobot.event.EventBus;
import unnamed.GenderPopupWindow;
import unnamed.KeyTypePair;
import unnamed.TimedUserEntry;
import unnamed.NearbyUserAdapter;
import unnamed.NearbyUserListRequest;
import unnamed.NearbyUserNotifyRunnable;
import unnamed.NearbyUserRefreshRunnable;
import unnamed.NearbyUserResponseListener;
import unnamed.NearbyUserSortClickListener;

/**
 * 附近的人
 */
public class NearbyUserActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener, TencentLocationListener {
    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    /**
     * Both start at 0.0, which onRefresh reads as no fix yet; once a fix is stored, later
     * refreshes reuse it without asking for a new location.
     */
    private double latitude;
    private double longitude;
    /**
     * While this is non-null, loadNearbyUsers sends nothing; it is cleared only through
     * setNearbyRequest.
     */
    private NearbyUserListRequest nearbyRequest;
    private NearbyUserAdapter adapter;
    /**
     * Sent with every list request; it starts at -1 and changes only through setCategory.
     */
    private int category = -1;
    private ApiCallback<ApiResult> resultCallback = new NearbyUserResponseListener(this);
    private OnClickListener popupItemClickListener = new NearbyUserSortClickListener(this);

    /**
     * These static accessors let code outside the class, given an activity, reach its private
     * widgets and adapter.
     */
    public static PullToRefreshView getRefreshView(NearbyUserActivity nearbyUserActivity) {
        return nearbyUserActivity.refreshView;
    }

    public static GuangquanListView getListView(NearbyUserActivity nearbyUserActivity) {
        return nearbyUserActivity.listView;
    }

    public static NearbyUserAdapter getAdapter(NearbyUserActivity nearbyUserActivity) {
        return nearbyUserActivity.adapter;
    }

    public static TitleView getTitleView(NearbyUserActivity nearbyUserActivity) {
        return nearbyUserActivity.titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_user);

        titleView = (TitleView) findViewById(R.id.nearby_user_title);
        refreshView = (PullToRefreshView) findViewById(R.id.nearby_user_pull);
        listView = (GuangquanListView) findViewById(R.id.nearby_user_list);
        listView.setOnItemClickListener(this);
        listView.setOnLoadingMoreListener(this);
        refreshView.setOnRefreshListener(this);
        titleView.setRightBtnClick(this);
        titleView.setLeftBtnClick(this);
        adapter = new NearbyUserAdapter(this);
        listView.setAdapter(adapter);
        // The first load is queued on the view's message queue rather than run inside onCreate.
        refreshView.post(new NearbyUserRefreshRunnable(this));
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
    }

    private void loadNearbyUsers() {
        // Keeps at most one request in flight, so a refresh made while one is held sends nothing.
        if (nearbyRequest == null) {
            nearbyRequest = new NearbyUserListRequest(resultCallback, latitude, longitude, category);
            nearbyRequest.addToQueue();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Example: on first launch both are 0.0, so a location request starts and the list is
        // loaded from onLocationChanged; on a later pull both hold the fix, so the list is
        // requested at once.
        if (latitude == 0 && longitude == 0) {
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setAllowCache(false);
            // Updates are asked for every 3000 ms with no cached fix, but only the first callback
            // is used, because onLocationChanged removes the listener.
            request.setInterval(3000);
            request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO);
            TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
            //调整坐标系为GCJ02
            locationManager.setCoordinateType(0);
            int errCode = locationManager.requestLocationUpdates(request, this);
            // A non-zero code means the request was not registered and no callback will come, so
            // the error is shown and the spinner is stopped here.
            if (errCode != 0) {
                showErrMsg(R.string.err_location);
                refreshView.setRefreshing(false);
            }
        } else {
            loadNearbyUsers();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the UI thread, beside the list's own changes; it mutates the matching item's type in
     * place and then notifies the adapter.
     */
    public void onEventMainThread(KeyTypePair data) {
        if (data == null || adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TimedUserEntry item = adapter.getItem(i);
            if (item.getUser() == null) {
                continue;
            }
            // Stops at the first user with that uid; the adapter is notified even when no row
            // matched.
            if (item.getUser().getUid() == data.key) {
                item.getUser().setRelation(data.type);
                break;
            }
        }
        runOnUiThread(new NearbyUserNotifyRunnable(this));
    }

    @Override
    public void onLocationChanged(TencentLocation location, int i, String s) {
        if (i == TencentLocation.ERROR_OK) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            loadNearbyUsers();
        } else {
            showErrMsg(R.string.err_location);
            refreshView.setRefreshing(false);
        }
        // Updates are removed after every callback, success or error, which keeps each refresh to
        // a single fix.
        TencentLocationManager.getInstance(this).removeUpdates(this);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                // A new popup is built on each tap, and its item clicks all go to the one shared
                // sort listener held in popupItemClickListener.
                GenderPopupWindow genderPopupWindow = new GenderPopupWindow(v.getContext());
                genderPopupWindow.showAsDropDown(v, 0, 0);
                genderPopupWindow.setItemClickListener(popupItemClickListener);
                break;

            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type check covers rows that are not TimedUserEntry, such as header or footer rows.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof TimedUserEntry) {
            TimedUserEntry userItem = (TimedUserEntry) object;
            if (userItem.getUser() != null) {
                AppHelper.openUserDetail((Context) this, userItem.getUser());
            }
        }
    }

    /**
     * Returns the value it stores, so a caller can use the assignment as an expression.
     */
    public static int setCategory(NearbyUserActivity nearbyUserActivity, int category) {
        nearbyUserActivity.category = category;
        return category;
    }

    public static NearbyUserListRequest setNearbyRequest(NearbyUserActivity nearbyUserActivity, NearbyUserListRequest nearbyRequest) {
        nearbyUserActivity.nearbyRequest = nearbyRequest;
        return nearbyRequest;
    }
}
