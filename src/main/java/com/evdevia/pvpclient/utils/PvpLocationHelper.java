/*
 * Works out the device's country code from its location. getCurrentCountryCode takes the last
 * known fix from the best enabled fine-accuracy provider and reverse-geocodes it.
 * locationListenerGPS does the same for each update it gets and stores the result in preferences
 * as currentCountryGps. Nothing in this class registers that listener with a LocationManager.
 */
package com.evdevia.pvpclient.utils;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.evdevia.pvpclient.models.SharedPreferences_;

import java.util.List;
import java.util.Locale;

public class PvpLocationHelper {
    public Context context;
    private LocationManager locationManager;
    SharedPreferences_ sharedPreferences;
    private Geocoder geocoder;

    /**
     * Uses only the first geocoded address. If there is none, get(0) throws and the stored country
     * is left unchanged. It reads context, which getCurrentLocation sets.
     */
    LocationListener locationListenerGPS = new LocationListener() {
        public void onLocationChanged(Location location) {
            try {
                List<Address> addresses = (new Geocoder(context, Locale.getDefault())).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                sharedPreferences.currentCountryGps().put(addresses.get(0).getCountryCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        public void onProviderEnabled(String s) {
        }

        public void onProviderDisabled(String s) {
        }
    };

    /**
     * Returns null instead of throwing when location permission is missing, the gps provider is
     * off, no enabled provider matches, or any exception occurs. Otherwise it returns the
     * provider's last known fix, which may itself be null. It also saves ctx in context for the
     * listener.
     */
    private Location getCurrentLocation(Context ctx) {
        this.context = ctx;
        Location currentLocation = null;

        try {
            if (Build.VERSION.SDK_INT >= 23 && ctx.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                return null;
            } else {
                this.locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                // 1 is Criteria.ACCURACY_FINE.
                criteria.setAccuracy(1);
                String provider = this.locationManager.getBestProvider(criteria, true);
                if (!this.locationManager.isProviderEnabled("gps") | provider == null) {
                    return null;
                } else if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                    return null;
                } else {
                    currentLocation = this.locationManager.getLastKnownLocation(provider);
                    return currentLocation;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns an empty string when there is no fix or geocoding fails. With a fix, it returns the
     * first address's country code.
     */
    public String getCurrentCountryCode(Context ctx) {
        List addresses = null;
        String countryCode = "";
        Location gpsLocation = this.getCurrentLocation(ctx);
        this.geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            if (gpsLocation != null) {
                addresses = this.geocoder.getFromLocation(gpsLocation.getLatitude(), gpsLocation.getLongitude(), 1);
                return ((Address)addresses.get(0)).getCountryCode();
            } else {
                return "";
            }
        } catch (Exception e) {
            if (addresses != null && !addresses.isEmpty()) {
                countryCode = ((Address)addresses.get(0)).getCountryCode();
            }

            return countryCode;
        }
    }
}
