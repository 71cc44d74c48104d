/*
 * Listens to GPS and, where the device has it, the network provider. Both feed the same
 * onLocationChanged, so the saved coordinates come from whichever fix arrived last. stop removes
 * this listener from every provider in one call, so one stop undoes one start.
 */
package com.lanteria.xylogisticsshop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Follows the device's location while started and saves each fix as the SpUtils strings
 * "gps_latitude" and "gps_longitude". The caller checks the location permissions first.
 */
public class GPSUtils implements LocationListener {
    private Context context;
    private LocationManager locationManager;

    public GPSUtils(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        // At most one update per 1000 ms, and a minimum distance of 0 means even an unmoved fix is
        // delivered.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            // Checked first because requesting updates from a provider the device lacks throws
            // IllegalArgumentException.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Saved as strings because SpUtils has no float setter; readers must parse them back.
        SpUtils.setString(context, "gps_latitude", String.valueOf(location.getLatitude()));
        SpUtils.setString(context, "gps_longitude", String.valueOf(location.getLongitude()));
    }
}
