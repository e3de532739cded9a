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
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm =
                ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));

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
     * @param c is the Context
     * @return android id
     */
    static String getAndroidId(Context c) {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * IMEI, International Mobile Equipment Identity
     *
     * @param c is the Context
     * @return device id2
     */
    static String getDeviceId2(Context c) {
        if (hasPermission(c, "android.permission.READ_PHONE_STATE")) {
            return ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE))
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
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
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
     * @param c is the Context
     * @return package name
     */
    static String getPackageName(Context c) {
        return c.getPackageName();
    }

    static int getAppVersionCode(Context c) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo =
                    c.getPackageManager().getPackageInfo(getPackageName(c), 0);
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
        return (System.currentTimeMillis() / 1000);
    }

    static void addNewTaskFlag(Context c, Intent i) {
        if (!(c instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    static boolean isAppInstalled(String uri, Context c) {
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(uri, 0);
            return pi != null; // always true when the exception below doesn't happen
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarning("Magnet SDK", "isAppInstalled Method");
            Logger.logException(e);
        }
        return false;
    }


    static String getSimOperator(Context c) {
        String operatorCode = "0";
        TelephonyManager telman = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telman.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                operatorCode = telman.getSimOperator();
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

    static int getNetworkType2(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkType();
    }

    private static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    private static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }


    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static void requestLocationUpdate(final Context context) {
        if (!hasCoarseLocationPermission(context) && !hasFineLocationPermission(context)) {
            return;
        }
        try {
            // Create the location update callback
            LocationFinder.LocationCallback locationCallback = new LocationFinder.LocationCallback() {
                @Override
                public void onLocationFound(Location location) {
                    if (location != null) {
                        String latitude;
                        String longitude;
                        String add;
                        String city;
                        String province;
                        String country;

                        Calendar calendar = Calendar.getInstance();
                        java.util.Date currenTimeZone = (java.util.Date) calendar.getTime();
                        currenTimeZone.setTime(location.getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
                        String time = sdf.format(currenTimeZone);

                        Address htmlAddr = geocodeLocation(context, location);

                        double factor = Math.pow(10, 6);
                        latitude = String.valueOf((double) Math.round(location.getLatitude() * factor) / factor);
                        longitude = String.valueOf((double) Math.round(location.getLongitude() * factor) / factor);
                        add = formatAddress(htmlAddr);
                        city = getCity(htmlAddr);
                        province = getProvince(htmlAddr);
                        country = getCountry(htmlAddr);

                        SharedPreferences sharedPrefs = context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("LOCATION_LATITUDE_KEY", String.valueOf(latitude));
                        editor.putString("LOCATION_LONGITUDE_KEY", String.valueOf(longitude));
                        editor.putString("LOCATION_ACCURACY_KEY", String.valueOf(location.getAccuracy()));
                        editor.putLong("LOCATION_TIME_KEY", location.getTime());
                        editor.putString("LOCATION_CITY_KEY", city);
                        editor.putString("LOCATION_PROVINCE_KEY", province);
                        editor.putString("LOCATION_COUNTRY_KEY", country);
                        editor.putString("LOCATION_ADDRESS_KEY", add);
                        editor.putBoolean("LOCATION_IS_NEW", true);
                        editor.commit();
                        Logger.logDebug("Magnet SDK", "Location["
                                + "Network" + " - lat= " + latitude + "- long = " + longitude + "- acc = " + location.getAccuracy() + "- address = " + formatAddress(htmlAddr) + "- time = " + time + "]");
                    }
                }
            };

            LocationFinder locationFinder = new LocationFinder();
            locationFinder.findLocation(context, locationCallback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    static TargetingInfo getSavedLocation(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE);

        String mLatitude = sharedPreferences.getString("LOCATION_LATITUDE_KEY", "");
        String mLongitude = sharedPreferences.getString("LOCATION_LONGITUDE_KEY", "");
        String mCity = sharedPreferences.getString("LOCATION_CITY_KEY", "");
        String mProvince = sharedPreferences.getString("LOCATION_PROVINCE_KEY", "");
        String mCountry = sharedPreferences.getString("LOCATION_COUNTRY_KEY", "");
        String mAddress = sharedPreferences.getString("LOCATION_ADDRESS_KEY", "");
        boolean isNew = sharedPreferences.getBoolean("LOCATION_IS_NEW", false);
        long mTime = sharedPreferences.getLong("LOCATION_TIME_KEY", -1);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("LOCATION_IS_NEW", false);
        editor.commit();

        return new TargetingInfo(mLatitude, mLongitude, mCity, mProvince, mCountry, mAddress, isNew, mTime);
    }

    static Address geocodeLocation(Context context, Location location) {
        Geocoder geocoder = new Geocoder(context, Locale.US);

        List<Address> htmlAddr = null;
        try {
            htmlAddr = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (htmlAddr != null && htmlAddr.size() > 0) {
            return htmlAddr.get(0);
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
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI

                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +

                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +

                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +

                Build.PRODUCT.length() % 10;

        String serial;
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            Logger.logException(e);
            serial = "serial";
        }

        //this will be almost unique, but there are always duplicates
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    static String buildUuid(String serverUuid, String magnetUuid, String androidId) {
        long magnetPart;
        if (null == magnetUuid) {
            return new UUID(serverUuid.hashCode(), androidId.hashCode()).toString();
        }

        if (null != serverUuid) {
            magnetPart = (serverUuid + "#" + magnetUuid).hashCode();
        } else {
            magnetPart = magnetUuid.hashCode();
        }
        return new UUID(magnetPart, androidId.hashCode()).toString();
    }

    static void downloadFile(Context c, String urlString, String fileName, final FileDownloadCallback callback) {
        String filePath = getMagnetFolder(c).toString() + File.separator + fileName; //creates folder

        final File file = new File(filePath);

        Uri uri = Uri.parse(urlString);

        final String checksum = uri.getQueryParameter("c");

        Uri destination = Uri.parse(filePath);

        if (!file.exists()) {
            DownloadRequest request = new DownloadRequest(uri).setRetryPolicy(new RetryPolicy(5000, 2, 1))
                    .setDestinationURI(destination).setPriority(DownloadRequest.Priority.HIGH).setDownloadListener(new DownloadEventListener() {
                        @Override
                        public void onProgress(int i, long l, long l2, int i2) {

                        }

                        @Override
                        public void onDownloadFailed(int i, int errorCode, String errorMessage) {
                            if (null != callback) {
                                callback.onError(errorCode, errorMessage);
                            }
                        }

                        @Override
                        public void onDownloadComplete(int i) {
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
                    });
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
        if (null == checksum || checksum.equals("") ||
                Md5Verifier.verifyMd5(checksum, file)) {
            return true;
        } else {
            file.delete();
        }
        return false;
    }

    static File getMagnetFolder(Context c) {
        File filesDir = c.getExternalFilesDir(null);
        String path = (filesDir != null ? filesDir : c.getFilesDir()).toString() + "/Magnet";
        File magnetFolder = new File(path);
        if (!magnetFolder.exists()) {
            if (!magnetFolder.mkdirs()) {
                Logger.logWarning("Magnet Client Log", "Error in creating folder");
            }
        }

        return magnetFolder;
    }

    static String getAdvertiseKey(Context mAppContext) {
        SharedPreferences sp = mAppContext.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE);
        String advkey = sp.getString("APP_ADVERTISE_KEY", "");
        return advkey;
    }

    static String getAppUid(Context mAppContext) {
        SharedPreferences sp = mAppContext.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE);
        String appUid = sp.getString("APP_UID_KEY", "");
        return appUid;
    }

    static void ensureAppUid(Context mAppContext) {
        String appUid = getAppUid(mAppContext);
        getAdvertiseKey(mAppContext);
        if (appUid.equals("")) {
            SharedPreferences sp1 = mAppContext.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp1.edit();
            appUid = UUID.randomUUID().toString();
            editor.putString("APP_UID_KEY", appUid);
            editor.commit();
        }
    }


    static void cleanupFiles(Context mAppContext) {

        try {
            File folder = MagnetUtils.getMagnetFolder(mAppContext);
            if (folder.exists()) {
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
        if (sizeOfFolder > 512 * 1024 * 14) {
            for (File file1 : folder.listFiles()) {
                file1.delete();
            }
        }
    }

    private static void deleteOldFiles(File folder) throws Exception {
        for (File file1 : folder.listFiles()) {
            if (!file1.isDirectory()) {
                long fileTimestamp = file1.lastModified();
                Date fileDate = new Date(fileTimestamp);
                Date now = new Date();
                long diff = now.getTime() - fileDate.getTime();
                long hours = diff / 1000 / 60 / 60;
                int hoursLimit = 48;
                if (hours > hoursLimit) {
                    file1.delete();
                }
            }
        }
    }
    private static long folderSize(File directory) throws Exception {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

}
