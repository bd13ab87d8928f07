// Stand-in for the Tencent location SDK's TencentLocationManager: reports a set position, no device.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the position in the system property tencent.location ("lat,lng"; default
 * 39.9087,116.3975) to the registered listeners, as a device would.
 */
public class TencentLocationManager {
    public static final String POSITION_PROPERTY = "tencent.location";
    static final String DEFAULT_POSITION = "39.9087,116.3975";
    // delay of the first fix after a request
    private static final long FIRST_FIX_DELAY_MS = 100L;

    private static TencentLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();
    private int coordinateType;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * The type is stored but never applied, so fixes come back in the property's coordinates,
     * whereas the real SDK converts to the chosen type.
     */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** Returns 0 and reports fixes to the listener on the main thread until removeUpdates. */
    public synchronized int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (request == null || listener == null) {
            return 1;
        }
        removeUpdates(listener);
        final long interval = request.getInterval();
        Runnable fix = new Runnable() {
            @Override
            public void run() {
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) != this) {
                        return;
                    }
                    if (interval > 0) {
                        handler.postDelayed(this, interval);
                    } else {
                        updates.remove(listener);
                    }
                }
                report(listener);
            }
        };
        updates.put(listener, fix);
        handler.postDelayed(fix, FIRST_FIX_DELAY_MS);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable fix = updates.remove(listener);
        if (fix != null) {
            handler.removeCallbacks(fix);
        }
    }

    private static void report(TencentLocationListener listener) {
        String setting = System.getProperty(POSITION_PROPERTY, DEFAULT_POSITION);
        String[] parts = setting.split(",");
        double lat;
        double lng;
        try {
            if (parts.length != 2) {
                throw new NumberFormatException(setting);
            }
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no position: " + setting);
            return;
        }
        listener.onLocationChanged(new Fix(lat, lng), TencentLocation.ERROR_OK, "OK");
    }

    private static final class Fix implements TencentLocation {
        private final double lat;
        private final double lng;
        private final long time = System.currentTimeMillis();

        Fix(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public double getLatitude() {
            return lat;
        }

        @Override
        public double getLongitude() {
            return lng;
        }

        @Override
        public float getAccuracy() {
            // Always 0 here, whereas the real SDK gives the fix's estimated accuracy in metres.
            return 0f;
        }

        @Override
        public String getProvider() {
            // Always gps here, whereas the real SDK names the provider that made the fix, such as
            // network.
            return "gps";
        }

        @Override
        public long getTime() {
            return time;
        }
    }
}
