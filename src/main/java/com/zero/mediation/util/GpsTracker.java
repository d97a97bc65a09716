/*
 * Reads the device's last known location once, at construction, and keeps latitude, longitude and
 * accuracy for the getters; it never requests new fixes. GPS is tried first, and the network
 * provider only when GPS yields nothing. If there is no context, neither provider is enabled, or
 * no location is found, the fields stay at zero. A failure such as a missing permission is logged.
 */
package com.zero.mediation.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.transsion.core.CoreUtil;
import com.zero.common.utils.AdLogUtil;

public class GpsTracker {

    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getAccu() {
        return accu;
    }

    /**
     * Accuracy in whole meters, truncated from the float the platform reports.
     */
    private int accu = 0;

    /**
     * Location
     */
    protected LocationManager locationManager;
    private Location location;

    public GpsTracker() {

        loadLastLocation();
    }

    /**
     * Reads the last known location, preferring GPS over the network provider.
     */
    private void loadLastLocation() {


        try {
            if (CoreUtil.getContext() != null) {
                locationManager = (LocationManager)CoreUtil.getContext().getSystemService(Context.LOCATION_SERVICE);

                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // With both providers off, return early and leave every coordinate at 0.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    return;

                } else {


                    if (isGPSEnabled) {
                        if (locationManager != null) {
                            AdLogUtil.Log().d("GPSTracker", "Positioning through the GPS");
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        }
                    }


                    if (isNetworkEnabled) {
                        // The network provider is consulted only when GPS is off or had no cached
                        // fix.
                        if (location == null) {
                            AdLogUtil.Log().d("GPSTracker", "Positioning through the network");
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            }
                        }
                    }

                }
            }

        } catch (Exception ex) {
            AdLogUtil.Log().e("GPSTracker", "Error : Location Impossible to connect to LocationManager");
        }

        // Placed after the try, so a location read before an exception is still applied.
        if (location != null) {
            updateGPSCoordinates(location);
        }
    }

    /**
     * Update Location of the Device
     *
     * @param location Location
     */
    private void updateGPSCoordinates(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // The cast truncates, so 12.9 m becomes 12.
            accu = (int) location.getAccuracy();
        }
    }


}
