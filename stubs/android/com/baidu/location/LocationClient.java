// Stand-in for the Baidu location SDK's LocationClient (not served here): there is no positioning
// here. Each start() reports, on the main thread to the registered listeners, the fix named by the
// Java system properties cfw.location.city, cfw.location.lat and cfw.location.lng (lat/lng default
// to 0); while cfw.location.city is unset there is no fix and no listener is called. The city is
// filled in only when the option asks for an address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String CITY_PROPERTY = "cfw.location.city";
    public static final String LAT_PROPERTY = "cfw.location.lat";
    public static final String LNG_PROPERTY = "cfw.location.lng";

    private static boolean agreePrivacy;

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption locOption) {
        this.locOption = locOption;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final String city = System.getProperty(CITY_PROPERTY);
        if (city == null || city.isEmpty()) {
            return;
        }
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty(LAT_PROPERTY, "0")),
                Double.parseDouble(System.getProperty(LNG_PROPERTY, "0")),
                locOption.isNeedAddress ? city : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
