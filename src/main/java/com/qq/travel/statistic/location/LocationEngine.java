/*
 * Finds the device's position for the tracking events and keeps the newest fix in one static field
 * that every instance shares. startLocation first reports each enabled provider's last known fix,
 * then asks each provider for one fresh update on the main looper. Every fix, old or fresh, goes
 * through onLocationChanged. That method asks the Geocoder for a city and province and then
 * replaces the cached LocationInfo. A later fix always overwrites an earlier one, whichever
 * provider it comes from.
 */
package com.qq.travel.statistic.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * Locates the device through Android's LocationManager and caches the last fix for the tracking
 * events. City and province come from the Geocoder when it can name them.
 */
public class LocationEngine implements android.location.LocationListener {
    /**
     * Static, so a fix found through one engine is seen by getCachedLocation everywhere; each new
     * fix replaces it whole.
     */
    private static LocationInfo cachedLocation;

    private final Context context;

    private LocationEngine(Context context) {
        this.context = context;
    }

    public static LocationEngine create(Context context) {
        // Keeps the application context, so the engine holds no activity alive while it waits for
        // updates.
        return new LocationEngine(context.getApplicationContext());
    }

    /** The last fix, or null before the first one. */
    public static LocationInfo getCachedLocation() {
        return cachedLocation;
    }

    /**
     * Takes the last known fix at once, then asks each enabled provider for one update. Without a
     * provider or the permission nothing is cached.
     */
    public void startLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are listed; with none the loop does nothing, and the cache
            // keeps whatever it had.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    // Reports the stored fix at once, so events have a location before any update
                    // arrives; with several providers the last one in the list wins.
                    onLocationChanged(last);
                }
                // Passing the main looper makes the single update call back onLocationChanged on
                // the main thread.
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: the events go without a location
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        String city = "";
        String province = "";
        try {
            if (Geocoder.isPresent()) {
                // Asks for at most one address; the coordinates come first, as the Geocoder
                // expects.
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    // Locality or admin area may be null; LocationInfo turns null into "".
                    city = found.get(0).getLocality();
                    province = found.get(0).getAdminArea();
                }
            }
        } catch (Exception e) {
            // no address for this fix: coordinates only
        }
        // Always reached, even when the Geocoder is absent or throws, so the fix is cached with
        // coordinates and empty names.
        cachedLocation = new LocationInfo(location.getLongitude(), location.getLatitude(), city, province);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
