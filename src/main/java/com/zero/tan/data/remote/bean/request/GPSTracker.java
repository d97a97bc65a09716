/*
 * Reads the device's last known position from Android's LocationManager and keeps it in public
 * fields, along with its accuracy, its source and optional reverse-geocoded place names.
 * Construction runs getLocation at once. getLocation prefers the GPS provider, asks the network
 * provider only when GPS gave no fix, and then copies the coordinates through
 * updateGPSCoordinates. No live updates are requested, so each call only reads cached fixes. Place
 * names are filled only when a caller separately passes a location to updateGeoCityLocation.
 */
package com.zero.tan.data.remote.bean.request;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.transsion.core.CoreUtil;
import com.zero.ta.common.util.AdLogUtil;

import java.util.List;

public class GPSTracker {
    public static final long MIN_TIME_BW_UPDATES = 0;
    public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    public static final String TAG = "GPSTracker";

    public static final int TYPE_GPS = 1;
    public static final int TYPE_NETWORK = 2;
    public static final int TYPE_OTHER = 3;

    protected LocationManager locationManager;

    public boolean isNetworkEnabled = false;

    public double latitude;
    public double longitude;
    public int accu = 0;    //Accuracy in meters
    /**
     * Holds TYPE_GPS or TYPE_NETWORK after a fix and 0 when both providers are disabled; on a
     * first call it stays TYPE_OTHER when providers are on but neither has a cached fix.
     */
    public int type = TYPE_OTHER;        //1-GPS,2-Network

    public String countryName = "";
    public String countryCode = "";
    public String adminArea = "";
    public String locality = "";
    public Location location;

    public GPSTracker() {

        getLocation();
    }

    public Location getLocation() {

        try {
            // Without a context nothing is read and null is returned, leaving every field
            // unchanged.
            if (CoreUtil.getContext() == null)
                return null;
            locationManager = (LocationManager) CoreUtil.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                type = 0;
            } else {
                if (isGPSEnabled) {
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                    if (location != null) {
                        type = TYPE_GPS;
                    }

                }

                // The network provider is only asked when GPS gave no fix, and type becomes
                // TYPE_NETWORK only for a fix it gives.
                if (isNetworkEnabled) {
                    if (location == null) {
						AdLogUtil.TAN.d("Positioning through the network");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        if (location != null) {
                            type = TYPE_NETWORK;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures such as a missing location permission, which makes getLastKnownLocation
            // throw, are only logged, and any fix obtained before the throw is still applied
            // below.
            AdLogUtil.TAN.e(e.getMessage());
			AdLogUtil.TAN.e("Error : Location Impossible to connect to LocationManager");
        }
        if (location != null) {
            updateGPSCoordinates(location);
        }
        return location;
    }

    /**
     * 更新经纬度和精度
     */
    public void updateGPSCoordinates(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // The float accuracy is truncated toward zero, so 12.9 m is stored as 12.
            accu = (int) location.getAccuracy();
        }
    }

    /**
     * 反向地理编码
     */
    public void updateGeoCityLocation(Location location) {
        // Asks the Geocoder for at most one address and copies its admin area, country and
        // locality; if none is found or the lookup throws (including for a null location), the
        // previous values stay.
        try {
            Geocoder geocoder = new Geocoder(CoreUtil.getContext());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                adminArea = address.getAdminArea();
                countryCode = address.getCountryCode();
                countryName = address.getCountryName();
                locality = address.getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
