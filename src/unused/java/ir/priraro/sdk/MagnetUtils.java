/*
 * Static helpers shared across the SDK: main-thread posting, connectivity, device and app facts,
 * location capture, device identifiers, verified file downloads and housekeeping of the Magnet
 * folder. Location flows through one SharedPreferences file: requestLocationUpdate writes a fix
 * there with LOCATION_IS_NEW set, and getSavedLocation reads it back and clears that flag. The
 * Magnet folder from getMagnetFolder is where downloadFile stores files, and cleanupFiles later
 * deletes them by age and then by total size. App identifiers live in a second preferences file
 * read by getAppUid and filled by ensureAppUid.
 */
package ir.priraro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import ir.priraro.sdk.downloadmanager.DownloadEventListener;
import ir.priraro.sdk.downloadmanager.DownloadManager;
import ir.priraro.sdk.downloadmanager.DownloadRequest;
import ir.priraro.sdk.downloadmanager.RetryPolicy;

class MagnetUtils {

    static void postToMainThread(Runnable runnable) {
        // A new Handler bound to the main looper on each call; the runnable is queued and runs
        // later on the UI thread, not inline, even when called from that thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * @return sdk version int
     */
    static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Unique ID for the device (ANDROID_ID)
     *
     * @param context is the Context
     * @return android id
     */
    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * IMEI, International Mobile Equipment Identity
     *
     * @param context is the Context
     * @return IMEI
     */
    static String getImei(Context context) {
        // Without the phone-state permission returns an empty string rather than calling the
        // telephony service.
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        } else {
            return "";
        }
    }

    /**
     * Manufacturer and model
     *
     * @return device model name
     */
    static String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: manufacturer acme with model acme X1 gives Acme X1, while
        // model Z2 gives Acme Z2.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty gives an empty string; only the first character is changed, so samsung
        // becomes Samsung and an already capitalized word is returned as is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * App package name
     *
     * @param context is the Context
     * @return package name
     */
    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    static int getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }
        return versionCode;
    }

    /**
     * @return unixTime, unit: second
     */
    static long getUnixTime() {
        // Integer division truncates: 1700000123456 ms becomes 1700000123 s.
        return (System.currentTimeMillis() / 1000);
    }

    static void addNewTaskFlag(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs NEW_TASK, so the flag
        // is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    static boolean isAppInstalled(String packageName, Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null; // always true when the exception below doesn't happen
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarning("Magnet SDK", "isAppInstalled Method");
            Logger.logException(e);
        }
        // A missing package is logged and reported as not installed.
        return false;
    }


    static String getSimOperator(Context context) {
        // Stays 0 unless the SIM is ready; every other state, listed or not, falls through with
        // that value.
        String operatorCode = "0";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                operatorCode = telephonyManager.getSimOperator();
                break;

            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                break;

        }
        return operatorCode;
    }

    static int getNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkType();
    }

    private static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    private static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }


    static boolean hasPermission(Context context, String permission) {
        // Passes when either the current IPC caller or this app holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static void requestLocationUpdate(final Context context) {
        // Needs either location permission; with neither, nothing is requested and stored values
        // stay as they were.
        if (!hasCoarseLocationPermission(context) && !hasFineLocationPermission(context)) {
            return;
        }
        try {
            // Create the location update callback
            LocationFinder.LocationCallback locationCallback = new LocationFinder.LocationCallback() {
                @Override
                public void onLocationFound(Location location) {
                    // A null fix is ignored, leaving the previously stored location in place.
                    if (location != null) {
                        String latitude;
                        String longitude;
                        String fullAddress;
                        String city;
                        String province;
                        String country;

                        Calendar calendar = Calendar.getInstance();
                        java.util.Date locationDate = calendar.getTime();
                        // The calendar's current time is overwritten with the fix time, so the
                        // logged time is when the fix was taken.
                        locationDate.setTime(location.getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
                        String time = sdf.format(locationDate);

                        Address address = geocodeLocation(context, location);

                        // Rounds to six decimals: 35.12345678 times 1e6 is 35123456.78, rounded to
                        // 35123457, divided back to 35.123457.
                        double factor = Math.pow(10, 6);
                        latitude = String.valueOf(Math.round(location.getLatitude() * factor) / factor);
                        longitude = String.valueOf(Math.round(location.getLongitude() * factor) / factor);
                        // These helpers return null when geocoding found nothing; putString with
                        // null removes the key, so getSavedLocation then reads empty strings.
                        fullAddress = formatAddress(address);
                        city = getCity(address);
                        province = getProvince(address);
                        country = getCountry(address);

                        SharedPreferences sharedPrefs = context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("LOCATION_LATITUDE_KEY", String.valueOf(latitude));
                        editor.putString("LOCATION_LONGITUDE_KEY", String.valueOf(longitude));
                        editor.putString("LOCATION_ACCURACY_KEY", String.valueOf(location.getAccuracy()));
                        editor.putLong("LOCATION_TIME_KEY", location.getTime());
                        editor.putString("LOCATION_CITY_KEY", city);
                        editor.putString("LOCATION_PROVINCE_KEY", province);
                        editor.putString("LOCATION_COUNTRY_KEY", country);
                        editor.putString("LOCATION_ADDRESS_KEY", fullAddress);
                        // Marks the fix unread until getSavedLocation clears the flag; commit
                        // writes synchronously on the callback's thread.
                        editor.putBoolean("LOCATION_IS_NEW", true);
                        editor.commit();
                        Logger.logDebug("Magnet SDK", "Location["
                                + "Network" + " - lat= " + latitude + "- long = " + longitude + "- acc = " + location.getAccuracy() + "- address = " + formatAddress(address) + "- time = " + time + "]");
                    }
                }
            };

            LocationFinder locationFinder = new LocationFinder();
            locationFinder.findLocation(context, locationCallback);
        } catch (Exception e) {
            // Failures while setting up the finder are logged, not thrown.
            Logger.logException(e);
        }
    }

    static TargetingInfo getSavedLocation(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE);

        String latitude = sharedPreferences.getString("LOCATION_LATITUDE_KEY", "");
        String longitude = sharedPreferences.getString("LOCATION_LONGITUDE_KEY", "");
        String city = sharedPreferences.getString("LOCATION_CITY_KEY", "");
        String province = sharedPreferences.getString("LOCATION_PROVINCE_KEY", "");
        String country = sharedPreferences.getString("LOCATION_COUNTRY_KEY", "");
        String address = sharedPreferences.getString("LOCATION_ADDRESS_KEY", "");
        boolean isNew = sharedPreferences.getBoolean("LOCATION_IS_NEW", false);
        // Absent keys give empty strings, false and a time of -1, which is what a caller sees
        // before any fix was stored.
        long time = sharedPreferences.getLong("LOCATION_TIME_KEY", -1);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Reading consumes the new flag: the first call after a fix sees isNew true, later calls
        // false until the next fix.
        editor.putBoolean("LOCATION_IS_NEW", false);
        editor.commit();

        return new TargetingInfo(latitude, longitude, city, province, country, address, isNew, time);
    }

    static Address geocodeLocation(Context context, Location location) {
        // Locale.US asks for address text in US English; at most one result is requested, and an
        // I/O failure or no match gives null.
        Geocoder geocoder = new Geocoder(context, Locale.US);

        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0);
        }
        return null;
    }

    static String formatAddress(Address addr) {
        String address = null;

        if (addr != null) {
            try {
                address = addr.getAddressLine(0);
                for (int i = 1; i <= 2 && addr.getAddressLine(i) != null; i++) {
                    address += " - " + addr.getAddressLine(i);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return address;
    }

    static String getCity(Address addr) {
        String cityName = null;

        if (addr != null) {
            try {
                cityName = addr.getLocality();
                // Falls back to the sub-admin area when no locality is set.
                if (cityName == null) {
                    // Try again
                    cityName = addr.getSubAdminArea();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return cityName;
    }

    static String getProvince(Address addr) {
        String provinceName = null;

        if (addr != null) {
            try {
                provinceName = addr.getAdminArea();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return provinceName;
    }

    static String getCountry(Address addr) {
        String countryName = null;

        if (addr != null) {
            try {
                countryName = addr.getCountryName();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return countryName;
    }

    /**
     * Return pseudo unique ID built from build properties and the serial
     *
     * @return ID
     */
    static String getDeviceUuid() {
        // String concatenation appends each length modulo 10 as one digit, so the result is 35
        // followed by seven digits; a BOARD of length 12 contributes 2.
        String shortDeviceId = "35" + //we make this look like a valid IMEI

                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +

                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +

                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +

                Build.PRODUCT.length() % 10;

        String serial;
        try {
            // Reads SERIAL through reflection; if that fails the fixed text serial is used, so IDs
            // then differ only in the high half.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            Logger.logException(e);
            serial = "serial";
        }

        //this will be almost unique, but there are always duplicates
        return new UUID(shortDeviceId.hashCode(), serial.hashCode()).toString();
    }

    static String buildUuid(String imei, String androidId, String pseudoId) {
        long highPart;
        // A null androidId uses imei for the high half, so imei must then be non-null; pseudoId
        // must be non-null in every case.
        if (null == androidId) {
            return new UUID(imei.hashCode(), pseudoId.hashCode()).toString();
        }

        if (null != imei) {
            // With both present the high half is the hash of imei#androidId, for example 123#abc;
            // with only androidId it is that value's own hash.
            highPart = (imei + "#" + androidId).hashCode();
        } else {
            highPart = androidId.hashCode();
        }
        return new UUID(highPart, pseudoId.hashCode()).toString();
    }

    static void downloadFile(Context context, String urlString, String fileName, final FileDownloadCallback callback) {
        // Calling getMagnetFolder creates the folder if needed, and the file is named as given
        // within it.
        String filePath = getMagnetFolder(context).toString() + File.separator + fileName; //creates folder

        final File file = new File(filePath);

        Uri uri = Uri.parse(urlString);

        // The expected MD5 comes from the c query parameter; without it the download is accepted
        // unchecked.
        final String checksum = uri.getQueryParameter("c");

        Uri destination = Uri.parse(filePath);

        // An existing file is not downloaded again but only checked, so a good cached copy
        // completes at once on the caller's thread.
        if (!file.exists()) {
            DownloadRequest request = new DownloadRequest(uri).setRetryPolicy(new RetryPolicy(5000, 2, 1))
                    .setDestinationURI(destination).setPriority(DownloadRequest.Priority.HIGH).setDownloadListener(new DownloadEventListener() {
                        @Override
                        public void onProgress(int downloadId, long totalBytes, long downloadedBytes, int progress) {

                        }

                        @Override
                        public void onDownloadFailed(int downloadId, int errorCode, String errorMessage) {
                            if (null != callback) {
                                // Download errors are passed through with the manager's own code.
                                callback.onError(errorCode, errorMessage);
                            }
                        }

                        @Override
                        public void onDownloadComplete(int downloadId) {
                            boolean valid = verifyChecksum(checksum, file);
                            if (valid) {
                                if (null != callback) {
                                    callback.onComplete();
                                    // Set only when a callback exists, after onComplete returns.
                                    AdClickHandler.INSTANCE.clickInProgress = true;
                                }
                            } else {
                                // verifyChecksum has already deleted the bad file, so the next
                                // call downloads it afresh.
                                if (null != callback) {
                                    callback.onError(-1, "Checksum doesn't match");
                                }
                            }
                        }
                    });
            // The request is queued on a new DownloadManager; results arrive through the listener
            // above.
            new DownloadManager().add(request);
        } else {
            boolean valid = verifyChecksum(checksum, file);
            if (valid) {
                if (null != callback) {
                    callback.onComplete();
                    AdClickHandler.INSTANCE.clickInProgress = true;
                }
            } else {
                if (null != callback) {
                    callback.onError(-1, "Checksum doesn't match");
                }
            }
        }
    }

    private static boolean verifyChecksum(String checksum, File file) {
        // A missing or empty checksum counts as valid; on a mismatch the file is deleted before
        // returning false.
        if (null == checksum || checksum.equals("") ||
                Md5Verifier.verifyMd5(checksum, file)) {
            return true;
        } else {
            file.delete();
        }
        return false;
    }

    static File getMagnetFolder(Context context) {
        File filesDir = context.getExternalFilesDir(null);
        // Prefers app-specific external storage and falls back to internal files when it is
        // unavailable; a failed mkdirs is only logged and the path is still returned.
        String path = (filesDir != null ? filesDir : context.getFilesDir()).toString() + "/Magnet";
        File magnetFolder = new File(path);
        if (!magnetFolder.exists()) {
            if (!magnetFolder.mkdirs()) {
                Logger.logWarning("Magnet Client Log", "Error in creating folder");
            }
        }

        return magnetFolder;
    }

    static String getAdvertiseKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE);
        return prefs.getString("APP_ADVERTISE_KEY", "");
    }

    static String getAppUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE);
        return prefs.getString("APP_UID_KEY", "");
    }

    static void ensureAppUid(Context context) {
        String appUid = getAppUid(context);
        getAdvertiseKey(context);
        // Generates a random UUID only when none is stored, so the ID stays stable across launches
        // while the preferences are kept.
        if (appUid.equals("")) {
            SharedPreferences prefs = context.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            appUid = UUID.randomUUID().toString();
            editor.putString("APP_UID_KEY", appUid);
            editor.commit();
        }
    }


    static void cleanupFiles(Context context) {

        try {
            File folder = MagnetUtils.getMagnetFolder(context);
            if (folder.exists()) {
                // Age-based deletion runs before the size check, so only files that survived it
                // count toward the limit; any exception, including a null listing, is logged here.
                deleteOldFiles(folder);
                deleteIfOversized(folder);
            }
        } catch (Exception e) {
            Logger.logWarning("Magnet SDK", "checkFilesFolderSizeAndUptodateness");
            Logger.logException(e);
        }
    }

    private static void deleteIfOversized(File folder) throws Exception {
        long sizeOfFolder = MagnetUtils.folderSize(folder);
        // The limit is 512 * 1024 * 14 = 7340032 bytes; above it every top-level entry is deleted,
        // and File.delete leaves non-empty subfolders in place.
        if (sizeOfFolder > 512 * 1024 * 14) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
        }
    }

    private static void deleteOldFiles(File folder) throws Exception {
        for (File file : folder.listFiles()) {
            // Subfolders are skipped here and left to the size check.
            if (!file.isDirectory()) {
                long fileTimestamp = file.lastModified();
                Date fileDate = new Date(fileTimestamp);
                Date now = new Date();
                long diff = now.getTime() - fileDate.getTime();
                // Whole hours by integer division, so a file must be at least 49 hours old: 48
                // hours 59 minutes gives 48, not above the limit, and the file stays.
                long hours = diff / 1000 / 60 / 60;
                int hoursLimit = 48;
                if (hours > hoursLimit) {
                    file.delete();
                }
            }
        }
    }
    private static long folderSize(File directory) throws Exception {
        long length = 0;
        // Recurses into subfolders; listFiles returns null for an unreadable directory, which
        // throws here and is caught by cleanupFiles.
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

}
