/*
 * Compares the last known network and GPS fixes with the stored LocationService.lastLocation,
 * keeps the best, and reports it through onLocationChanged. It then picks the best enabled
 * fine-accuracy provider and registers the listener for updates. A SecurityException, thrown when
 * location permission is missing, ends the poll silently.
 */
package com.sellerex.titan;

import android.location.Criteria;
import android.location.Location;

public class LocationPollTask implements Runnable
{
    public final LocationService locationService;
    public final LocationService listener;

    public LocationPollTask(LocationService locationService, LocationService listener)
    {
        this.locationService = locationService;
        this.listener = listener;
    }

    public void run()
    {
        try
        {
            Location networkLocation = locationService.locationManager.getLastKnownLocation("network");
            Location gpsLocation = locationService.locationManager.getLastKnownLocation("gps");
            // GPS is compared first. The network fix then replaces the stored location only if
            // isBetterLocation prefers it over whatever won the first comparison.
            if (locationService.isBetterLocation(gpsLocation, LocationService.lastLocation)) {
                LocationService.lastLocation = gpsLocation;
            }
            if (locationService.isBetterLocation(networkLocation, LocationService.lastLocation)) {
                LocationService.lastLocation = networkLocation;
            }
            Location location = LocationService.lastLocation;
            if (location != null) {
                location.toString();
                locationService.onLocationChanged(location);
            }
            Criteria criteria = new Criteria();
            // 1 is Criteria.ACCURACY_FINE.
            criteria.setAccuracy(1);
            // Passing true limits the choice to enabled providers. A null result means none
            // matched, and then no updates are requested.
            locationService.provider = locationService.locationManager.getBestProvider(criteria, true);
            String provider = locationService.provider;
            if (provider != null) {
                // Asks for updates no more often than every 1000 ms and only after at least 10
                // metres of movement.
                locationService.locationManager.requestLocationUpdates(provider, 1000L, 10.0F, this.listener);
            }
        }
        catch (SecurityException e) {}
    }
}
