/*
 * Obtains one location fix from the network provider and hands it to a callback. startUpdates
 * registers for updates on the main looper and starts a 15 s timer; it returns false, with no
 * callback, when the provider is disabled or cannot be queried. onLocationChanged keeps the best
 * of the first two fixes and delivers the third as received. If the timer fires first, TimeoutTask
 * delivers whichever is better, the last known network location or the best fix collected, which
 * may be null.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

final class LocationFinder implements LocationListener {
    LocationManager locationManager;
    Location lastLocation;
    abstract static class LocationCallback {
        abstract void onLocationFound(Location location);
    }

    LocationCallback callback;
    Timer timer;
    /**
     * Number of fixes that are absorbed before delivery: with 2, the first two update lastLocation
     * and the third is delivered.
     */
    int remainingUpdates = 2;
    int timeoutMs = 15000;

    boolean networkEnabled = false;

    final boolean startUpdates(Context context, LocationCallback callback) throws SecurityException {
        this.callback = callback;

        if(locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // A failed query leaves networkEnabled at its previous value, which is false initially.
        try { networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); }
        catch(Exception e) { }

        if(networkEnabled) {
            // Updates come at most once per 1000 ms and after at least 10 m of movement.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this, Looper.getMainLooper());

            timer = new Timer();
            timer.schedule(new TimeoutTask(), timeoutMs);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public final void onProviderEnabled(String provider) { }

    @Override
    public final void onProviderDisabled(String provider) { }

    @Override
    public final void onLocationChanged(Location location) throws SecurityException {
        try {
            if(remainingUpdates == 0) {
                timer.cancel();
                locationManager.removeUpdates(this);

                // Delivers the incoming fix itself, not lastLocation.
                callback.onLocationFound(location);

                return;
            }

            if(isBetterLocation(location, lastLocation)) {
                lastLocation = location;
            }

            remainingUpdates--;
        }
        catch(Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Ranks fixes by age first, then by accuracy. For example, take a fix 30 s newer from the same
     * provider but 230 m less accurate. It is not more accurate, it is less accurate, and 230
     * exceeds 200, so every branch fails and the method returns false.
     */
    private static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        final int SIXTY_SECONDS = 1000 * 60;

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > SIXTY_SECONDS;
        boolean isSignificantlyOlder = timeDelta < -SIXTY_SECONDS;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Lower accuracy values are better; the difference is truncated to whole meters.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());

        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        String provider = location.getProvider(),
                bestProvider = currentBestLocation.getProvider();
        boolean isFromSameProvider = provider == null ? bestProvider == null : provider.equals(bestProvider);

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /**
     * Runs on the Timer's own thread, so the callback may be invoked off the main thread on this
     * path.
     */
    final class TimeoutTask extends TimerTask {
        @Override
        public final void run() {
            timer.cancel();
            locationManager.removeUpdates(LocationFinder.this);
            Location location = null;
            if(networkEnabled) {
            	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // Without a last-known location the collected fix, or null, is delivered.
            if(location != null && isBetterLocation(location, lastLocation)) {
                callback.onLocationFound(location);
            } else {
                callback.onLocationFound(lastLocation);
            }
        }
    }
}
