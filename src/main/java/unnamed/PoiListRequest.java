/*
 * Fetches one page of nearby points of interest for LocationActivity by posting latitude,
 * longitude and a page number to "feed/poi.htm". start sets activity.locationFixed to true before
 * queuing. The callback sets it back to false on every outcome, as long as the activity is still
 * reachable. On status 200 the parsed list goes to onPoisLoaded; other statuses and network errors
 * show a tip dialog and then call onLoadFailed.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.LocationActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiListRequest extends ApiRequest {
    private final double latitude;
    private final double longitude;
    private final int pageNum;

    public PoiListRequest(ApiCallback<ApiResult> listener,
                          double latitude, double longitude, int pageNum) {
        super(SharedPrefs.ServerKeys.apiServer, "feed/poi.htm", listener);
        this.latitude = latitude;
        this.longitude = longitude;
        this.pageNum = pageNum;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    public ApiResult parseResponse(JSONObject json) {
        ApiResult response = new ApiResult();
        try {
            response.code = json.getInt("status");
            response.message = json.getString("msg");
            if (response.code == 200) {
                // "data" must be an array here; an object or a missing key throws and becomes
                // jsonError.
                response.data = parsePois(json.getJSONArray("data"));
            }
        } catch (JSONException e) {
            response.code = ErrorCodes.jsonError.code;
            response.message = ErrorCodes.jsonError.getMessage();
        }
        return response;
    }

    private List<GeoLocation> parsePois(JSONArray json) throws JSONException {
        List<GeoLocation> pois = null;
        // An empty array returns null, not an empty list, and that null is what onPoisLoaded
        // receives.
        if (json.length() > 0) {
            pois = new ArrayList<GeoLocation>(json.length());
            for (int i = 0; i < json.length(); i++) {
                JSONObject itemJson = json.getJSONObject(i);
                GeoLocation poi = new GeoLocation();
                // Each element must have "la", "lo", "location" and "name"; one missing field
                // fails the whole page as jsonError.
                poi.latitude = itemJson.getDouble("la");
                poi.longitude = itemJson.getDouble("lo");
                // "location" is stored as the address and "name" as the city.
                poi.address = itemJson.getString("location");
                poi.city = itemJson.getString("name");
                pois.add(poi);
            }
        }
        return pois;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // String.valueOf(double) uses Double.toString, so 31.2 is sent as "31.2", but a magnitude
        // below 0.001, such as 0.0005, is sent as "5.0E-4".
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("page_num", String.valueOf(pageNum));
        return params;
    }

    public static void start(LocationActivity activity, double latitude, double longitude, int pageNum) {
        // Set before the request is queued; the callback, not start, is what clears it.
        activity.locationFixed = true;
        PoiListCallback callback = new PoiListCallback(activity);
        ApiRequest request = new PoiListRequest(callback, latitude, longitude, pageNum);
        request.addToQueue();
    }

    public static class PoiListCallback extends ApiCallback {
        /**
         * Held weakly; if the activity is collected, locationFixed is never reset on it and the
         * result is dropped.
         */
        private WeakReference<LocationActivity> activityRef;

        @Override
        public void onResponse(Object o) {
            deliver((ApiResult) o);
        }

        public PoiListCallback(LocationActivity activity) {
            this.activityRef = new WeakReference<LocationActivity>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LocationActivity activity = activityRef.get();
            if (activity != null) {
                activity.locationFixed = false;
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
                // The tip is shown first, then onLoadFailed, on this path and in deliver.
                activity.onLoadFailed();
            }
        }

        public void deliver(ApiResult response) {
            LocationActivity activity = activityRef.get();
            if (activity != null) {
                activity.locationFixed = false;
                if (response.code == 200) {
                    // A raw List cast; it may be null when the server sent an empty array.
                    activity.onPoisLoaded((List) response.data);
                } else {
                    activity.showTipDialog(R.drawable.popover_error, response.message);
                    activity.onLoadFailed();
                }
            }
        }
    }
}
