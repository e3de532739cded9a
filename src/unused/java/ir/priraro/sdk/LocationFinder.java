package ir.priraro.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets a network-provider fix. The third update is reported as soon as it arrives. Otherwise,
 * after 15 seconds, the best reading seen is reported.
 */
class LocationFinder implements LocationListener {

	LocationManager locationManager;
	/**
	 * Updates still to be collected before the next one is reported as it is.
	 */
	int remainingUpdates = 2;

	boolean networkEnabled = false;
	Timer timeoutTimer;
	int timeoutMs = 15 * 1000; // 15 seconds

	LocationCallback callback;
	Location lastLocation;

	abstract static class LocationCallback {

		abstract void onLocationFound(Location location);
	}

	/**
	 * Runs on the timer's thread, not the main looper, so the callback may arrive on either
	 * thread.
	 */
	class TimeoutTask extends TimerTask {

		@Override
		public void run() {

			timeoutTimer.cancel();
			locationManager.removeUpdates(LocationFinder.this);

			Location currentLocation = null;
			if (networkEnabled) {
				currentLocation = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (currentLocation != null
					&& isBetterLocation(currentLocation, lastLocation)) {

				callback.onLocationFound(currentLocation);
			} else {

				// lastLocation is null when no update arrived, so the callback can receive null.
				callback.onLocationFound(lastLocation);
			}
		}
	}

	/**
	 * Returns false and registers nothing when the network provider is off or the check throws.
	 * The callback is then never called.
	 */
	boolean findLocation(Context context, LocationCallback locationCallback) {

		callback = locationCallback;
		if (locationManager == null) {

			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		try {

			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {

		}

		if (networkEnabled) {
			// Updates come at most every 1000 ms or 10 m, on the main looper.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 10, this,
					Looper.getMainLooper());

			timeoutTimer = new Timer();
			timeoutTimer.schedule(new TimeoutTask(), timeoutMs);
			return true;
		}
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {

		// The third update is reported without comparing it to the best one kept.
		if (remainingUpdates == 0) {
			timeoutTimer.cancel();
			locationManager.removeUpdates(this);
			callback.onLocationFound(location);
		} else {
			if (isBetterLocation(location, this.lastLocation)) {
				lastLocation = location;
			}

			remainingUpdates--;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix.
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 */
	private boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > 60000; // 1 min
		boolean isSignificantlyOlder = timeDelta < -60000; // 1 min
		boolean isNewer = timeDelta > 0;

		// If it's been more than a minute since the current location, use
		// the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than a minute older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		// Accuracy is a radius in metres, so larger is worse. The cast truncates: 10.0 against 9.5
		// gives 0, which counts as equal.
		int isLessAccurate = accuracyDelta > 0 ? 1 : 0;
		int isMoreAccurate = accuracyDelta < 0 ? 1 : 0;
		// Example: 250 against 30 gives 220, which is significantly less accurate.
		int isSignificantlyLessAccurate = accuracyDelta > 200 ? 1 : 0;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate != 0) {
			return true;
		} else if (isNewer && isLessAccurate == 0) {
			return true;
		} else if (isNewer && isSignificantlyLessAccurate == 0
				&& isFromSameProvider) {
			return true;
		}

		return false;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
