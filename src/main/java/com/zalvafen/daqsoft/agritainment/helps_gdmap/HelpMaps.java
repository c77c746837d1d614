package com.zalvafen.daqsoft.agritainment.helps_gdmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.SpFile;

/**
 * 定位：取系统最近一次定位，存下经纬度。The map service the app once used cannot be had here.
 */
public class HelpMaps {

    public interface OnLocation {
        void onLocation(double longitude, double latitude);
    }

    /**
     * Stores the last fix as "userLng"/"userLat" and hands it to the listener, if any; with no fix
     * nothing changes. The name is not read.
     */
    @SuppressLint("MissingPermission")
    public static void setlntlat(String name, OnLocation listener) {
        LocationManager manager = (LocationManager) IApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            SpFile.putString("userLng", best.getLongitude() + "");
            SpFile.putString("userLat", best.getLatitude() + "");
            if (listener != null) {
                listener.onLocation(best.getLongitude(), best.getLatitude());
            }
        }
    }
}
