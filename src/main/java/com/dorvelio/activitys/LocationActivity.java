/*
 * Lets the user pick a nearby place around a set of coordinates. The coordinates come from the
 * intent, or from a single Tencent location fix when both are 0. PoiListRequest.start then fetches
 * pages of places by pageIndex. Outcomes arrive at onPoisLoaded or onLoadFailed, which update the
 * list, the load-more footer and the network-error view; tapping the error view retries. returnPoi
 * finishes with the search coordinates and the chosen place, or empty values, in the result
 * intent. The first refresh is started by a runnable posted to the refresh view.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.List;

import unnamed.GeoLocation;
import unnamed.LocationAdapter;
import unnamed.LocationRefreshRunnable;
import unnamed.PoiListRequest;

public class LocationActivity extends SwipeBackActivity implements View.OnClickListener,
        GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener, TencentLocationListener {

    private GuangquanListView listView;
    private LocationAdapter adapter;
    private PullToRefreshView refreshView;
    private View netErrView;
    private TitleView titleView;
    private double latitude;
    private double longitude;
    /**
     * When true, onLoadingMore requests nothing.
     */
    public boolean locationFixed;

    /**
     * Count of non-empty pages loaded since the last refresh, also used as the page to request.
     * For example, a refresh sets it to 0 and asks for page 0; a non-empty result makes it 1, and
     * the next load-more asks for page 1.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        listView = (GuangquanListView) findViewById(R.id.location_lv_locations);
        refreshView = (PullToRefreshView) findViewById(R.id.location_srl_refresh);
        netErrView = findViewById(R.id.net_err);
        titleView = (TitleView) findViewById(R.id.location_nav_bar);
        titleView.setLeftBtnClick(this);
        netErrView.setOnClickListener(this);

        // Both defaulting to 0 means no coordinates were passed, which makes onRefresh ask for a
        // location fix.
        latitude = getIntent().getDoubleExtra("extra_la", 0);
        longitude = getIntent().getDoubleExtra("extra_lo", 0);

        listView.setOnLoadingMoreListener(this);
        refreshView.setOnRefreshListener(this);
        refreshView.post(new LocationRefreshRunnable(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.net_err:
                // Hides the error view and shows the spinner before retrying, so the retry looks
                // like a pull-to-refresh.
                netErrView.setVisibility(View.GONE);
                refreshView.setRefreshing(true);
                onRefresh();
                break;
        }
    }

    public static PullToRefreshView getRefreshView(final LocationActivity activity) {
        return activity.refreshView;
    }

    public void returnPoi(GeoLocation location) {
        Intent intent = new Intent();
        // These are the search centre coordinates; the chosen place's own coordinates go in the
        // poi extras.
        intent.putExtra("extra_la", latitude);
        intent.putExtra("extra_lo", longitude);
        // A null location returns null names and 0.0 coordinates; the name extra carries the
        // place's city field.
        intent.putExtra("extra_poi_name", location == null ? null : location.city);
        intent.putExtra("extra_poi_location", location != null ? location.address : null);
        intent.putExtra("extra_poi_la", location == null ? 0.0 : location.latitude);
        intent.putExtra("extra_poi_lo", location != null ? location.longitude : 0.0);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onPoisLoaded(List<GeoLocation> locations) {
        refreshView.setRefreshing(false);

        if (locations != null && locations.size() > 0) {
            // Incremented before the branches, so pageIndex == 1 below identifies the first page
            // after a refresh.
            pageIndex++;
        }

        if (adapter == null && locations != null && locations.size() > 0) {
            // The header is added only on this first successful load and is not added again when
            // the adapter is replaced.
            View headView = LayoutInflater.from(this).inflate(R.layout.item_location_header, null);
            listView.addHeaderView(headView);
            adapter = new LocationAdapter(this, locations);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            listView.setFootViewAddMore(true, true, false);
        } else if (adapter == null && (locations == null || locations.size() == 0)) {
            // An empty first result only stops the spinner; there is no adapter, header or footer
            // change.
            stopRefreshing();
        } else if (adapter != null && locations != null && locations.size() > 0) {
            // A new first page after a refresh replaces the adapter instead of appending to stale
            // results.
            if (pageIndex == 1) {
                adapter = new LocationAdapter(this, locations);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
            } else {
                adapter.addLocations(locations);
            }
            listView.setFootViewAddMore(true, true, false);
        } else {
            // Reached when a list exists but the page is empty or null; pageIndex is unchanged, so
            // the next load-more requests the same page.
            listView.setFootViewAddMore(true, false, false);
        }
    }

    public void stopRefreshing() {
        refreshView.setRefreshing(false);
    }

    public void onLoadFailed() {
        refreshView.setRefreshing(false);

        // The full-screen error shows only when nothing has loaded since the refresh; later
        // failures go to the footer.
        if (pageIndex == 0) {
            netErrView.setVisibility(View.VISIBLE);
        } else {
            listView.setFootViewAddMore(true, true, true);
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == 0) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Storing the fix means later refreshes skip location and go straight to the place
            // request.
            PoiListRequest.start(this, latitude, longitude, pageIndex);
        } else {
            showErrMsg(R.string.err_location);
            onLoadFailed();
        }
        // Removed in both branches, so each refresh uses at most one location callback.
        TencentLocationManager.getInstance(this).removeUpdates(this);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public void onLoadingMore() {
        if (!locationFixed) {
            PoiListRequest.start(this, latitude, longitude, pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting here makes the next non-empty result count as page 1 and replace the list.
        pageIndex = 0;
        if (latitude == 0 && longitude == 0) {
            // 请求定位
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setAllowCache(false);
            request.setInterval(3000);
            request.setRequestLevel(0);
            TencentLocationManager manager = TencentLocationManager.getInstance(this);
            manager.setCoordinateType(0);
            // A non-zero return means the listener was not registered, so it is handled like a
            // failed fix.
            int errCode = manager.requestLocationUpdates(request, this);
            if (errCode != 0) {
                showErrMsg(R.string.err_location);
                onLoadFailed();
            }
        } else {
            PoiListRequest.start(this, latitude, longitude, pageIndex);
        }
    }
}
