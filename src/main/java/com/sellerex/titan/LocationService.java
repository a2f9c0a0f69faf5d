package com.sellerex.titan;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Follows the device's location for the engine: start polls the last known fixes and subscribes
 * to the best provider; each better fix goes to the engine.
 */
public class LocationService implements LocationListener
{
    private static final long TWO_MINUTES = 2 * 60 * 1000;

    public static Location lastLocation;

    public final GameApp app;
    public final LocationManager locationManager;
    public String provider;

    public LocationService(GameApp app)
    {
        this.app = app;
        this.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start()
    {
        app.runOnUiThread(new LocationPollTask(this, this));
    }

    /**
     * A fix is better when there is none yet, when it is more than two minutes newer, or when it
     * is not older than two minutes and at least as accurate.
     */
    public boolean isBetterLocation(Location candidate, Location current)
    {
        if (candidate == null)
        {
            return false;
        }
        if (current == null)
        {
            return true;
        }
        long age = candidate.getTime() - current.getTime();
        if (age > TWO_MINUTES)
        {
            return true;
        }
        return age >= -TWO_MINUTES && candidate.getAccuracy() <= current.getAccuracy();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (!isBetterLocation(location, lastLocation))
        {
            return;
        }
        lastLocation = location;
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        final float accuracy = location.getAccuracy();
        app.runOnView(new Runnable()
        {
            public void run()
            {
                locationChanged(latitude, longitude, accuracy);
            }
        });
    }

    public static native void locationChanged(double latitude, double longitude, float accuracy);
}
