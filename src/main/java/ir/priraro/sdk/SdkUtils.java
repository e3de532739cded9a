package ir.priraro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import ir.priraro.sdk.retry.Attempt;
import ir.priraro.sdk.retry.DownloadCallback;
import ir.priraro.sdk.retry.Downloader;
import ir.priraro.sdk.retry.ExponentialBackoff;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class SdkUtils {

    static void postToMainThread(Runnable runnable) {
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer))
            return capitalize(model);
        return capitalize(manufacturer) + " " + model;
    }


    private static String capitalize(String s) {
        if (s == null || s.length() == 0)
            return "";

        char first = s.charAt(0);

        if (Character.isUpperCase(first))
            return s;
        return Character.toUpperCase(first) + s.substring(1);
    }

    static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logMessage("getVersion");
            Logger.logException(e);
            return 0;
        }
    }


    static void addNewTaskFlag(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    }

    static boolean isAppInstalled(String packageName, Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logMessage("isAppInstalled Method");
            Logger.logException(e);
            return false;
        }
    }

    static Map<String, String> getInstalledApps(Context context) {
        try {
            Map<String, String> installedApps = new HashMap<String, String>();
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < packages.size(); i++) {

                /*
                Checking for system apps and apps without launch intent
                 */
                String queryingPackageName = packages.get(i).packageName;
                if (context.getPackageManager().getLaunchIntentForPackage(queryingPackageName) != null) {
                    if (!queryingPackageName.startsWith("com.android") && !queryingPackageName.startsWith("com.google")) {
                        PackageInfo packageInfo = pm.getPackageInfo(packages.get(i).packageName, 0);
                        if (packageInfo != null) {
                            installedApps.put(packages.get(i).packageName, String.valueOf(packageInfo.versionCode));
                        }
                    }
                }
            }
            return installedApps;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static Address getAddress(Context context, Location location) {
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

    static String getFullAddress(Address a) {
        try {
            String address = a != null ? a.getAddressLine(0) : null;
            for (int i = 1; a != null && i <= 2 && a.getAddressLine(i) != null; i++) {
                address += " - " + a.getAddressLine(i);
            }
            return address;
        } catch (Exception exception) {
            Logger.logMessage("getAddressLine");
            Logger.logException(exception);
            return null;
        }
    }

    static String getCity(Address a) {
        try {
            if (a != null) {
                String locality = a.getLocality();
                return locality != null ? locality : a.getSubAdminArea();
            }
            return null;
        } catch (Exception exception) {
            Logger.logException(exception);
            return null;
        }

    }

    static String getProvince(Address a) {
        try {
            return a != null ? a.getAdminArea() : null;
        } catch (Exception exception) {
            Logger.logException(exception);
            return null;
        }
    }

    static String getCountry(Address a) {
        try {
            return a != null ? a.getCountryName() : null;
        } catch (Exception exception) {
            Logger.logException(exception);
            return null;
        }
    }

    static String getDeviceId() {
        String pseudoId = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        try {
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(pseudoId.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            String serial = "serial";

            Logger.logException(exception);
            return new UUID(pseudoId.hashCode(), serial.hashCode()).toString();
        }
    }

    static void downloadFile(final Context context, final String url, String fileName, final RequestCallback callback) throws Exception {

        String filePath = null;
        try {
            filePath = getMagnetFolder(context).toString() + File.separator + fileName;

        } catch (Exception exception) {
            Logger.logMessage("downloadFile");
            Logger.logException(exception);
            callback.onFailure(-1, "External folder not found");
            return;
        }
        final File file = new File(filePath);
        Uri destinationUri = Uri.parse(filePath);

        Uri uri = Uri.parse(url);

        final String checksum = uri.getQueryParameter("c");


        if (file.exists() == false) {
            Attempt attempt = new Attempt(uri);
            attempt.retryStrategy = new ExponentialBackoff(2);
            attempt.destination = destinationUri;
            attempt.flags = Attempt.DownloadFlags.DEFAULT;
            DownloadCallback downloadCallback = new DownloadCallback() {
                @Override
                public void onComplete() {
                    if (SdkUtils.verifyChecksum(checksum, file)) {
                        if (callback != null) callback.onSuccess();
                    } else {
                        if (callback != null) callback.onFailure(-1, "Checksum doesn't match");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) callback.onFailure(errorCode, errorMessage);
                }
            };
            attempt.callback = downloadCallback;

            new Downloader().execute(attempt);
        } else {
            if (SdkUtils.verifyChecksum(checksum, file)) {
                if (callback != null) callback.onSuccess();
            } else {
                if (callback != null) callback.onFailure(-1, "Checksum doesn't match");
            }
        }

    }

    static boolean verifyChecksum(String checksum, File file) {
        if (checksum == null || checksum.equals(""))
            return true;
        else {
            if (Md5Verifier.verifyMd5(checksum, file)) {
                return true;
            } else {
                file.delete();
                return false;
            }

        }
    }

    static File getMagnetFolder(Context context) throws RuntimeException {
        try {
            String folderPath;
            if (context.getExternalFilesDir(null) != null) {
                folderPath = context.getExternalFilesDir(null) + "/Magnet";
            } else {
                folderPath = context.getFilesDir() + "/Magnet";
            }
            File folder = new File(folderPath);
            if (!folder.exists()) {
                boolean createSuccess = folder.mkdirs();
                if (!createSuccess)
                    Logger.logMessage("Error in creating folder or directory allready exists");
            }
            return folder;
        } catch (Exception exception) {
            throw new RuntimeException("getMagnetFolder -> External file directory is null", exception);
        }

    }

    static String getAppUid(Context context) {
        return context.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE).getString("APP_UID_KEY", "");
    }

    static void ensureAppUid(Context context) {
        String appUid = getAppUid(context);
        GooglePlayAI.getAdvertiseKey(context);
        if (appUid.equals("")) {
            SharedPreferences.Editor editor = context.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE).edit();
            editor.putString("APP_UID_KEY", UUID.randomUUID().toString());
            editor.commit();
        }
    }

    static void requestLocationUpdate(final Context context) {
        if (!hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && !hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return;
        }
        try {
            new LocationFinder().startUpdates(context, new LocationFinder.LocationCallback() {
                @Override
                public void onLocationFound(Location loc) {
                    if (loc != null) {

                        Calendar cal = Calendar.getInstance();
                        Date date = cal.getTime();
                        date.setTime(loc.getTime());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
                        String currentDateandTime = dateFormat.format(date);
                        Address address = SdkUtils.getAddress(context, loc);

                        double scale = Math.pow(10, 6);
                        String latitude = String.valueOf(Math.round(loc.getLatitude() * scale) / scale);
                        String longitude = String.valueOf(Math.round(loc.getLongitude() * scale) / scale);

                        SharedPreferences locationPref = context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = locationPref.edit();
                        edit.putString("LOCATION_LATITUDE_KEY", String.valueOf(latitude));
                        edit.putString("LOCATION_LONGITUDE_KEY", String.valueOf(longitude));
                        edit.putString("LOCATION_ACCURACY_KEY", String.valueOf(loc.getAccuracy()));
                        edit.putLong("LOCATION_TIME_KEY", loc.getTime());
                        edit.putString("LOCATION_CITY_KEY", SdkUtils.getCity(address));
                        edit.putString("LOCATION_PROVINCE_KEY", SdkUtils.getProvince(address));
                        edit.putString("LOCATION_COUNTRY_KEY", SdkUtils.getCountry(address));
                        edit.putString("LOCATION_ADDRESS_KEY", SdkUtils.getFullAddress(address));
                        edit.putBoolean("LOCATION_IS_NEW", true);

                        edit.apply();

                        new StringBuilder("Location[Network - lat= ").append(String.valueOf(latitude))
                                .append("- long = ").append(String.valueOf(longitude))
                                .append("- acc = ").append(String.valueOf(loc.getAccuracy()))
                                .append("- address = ").append(SdkUtils.getFullAddress(address))
                                .append("- time = ").append(currentDateandTime).append("]");

                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    static HashMap<String, Boolean> getTargetedApps(Context context) {
        /*
        Get targeted apps from shared preferences
         */
        Set<String> targetedPackages = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            targetedPackages = context.getSharedPreferences("TARGETED_APPS", Context.MODE_PRIVATE).getStringSet("TARGETED_APPS", null);
        if (targetedPackages != null && targetedPackages.size() > 0) {
            /*
            Get installed apps over the device
             */
            Map<String, String> installedApps = getInstalledApps(context);
            Set<String> installedPackages = installedApps != null ? installedApps.keySet() : null;
            if (installedPackages != null && installedPackages.size() > 0) {
                /*
                Comparing to find which intalled apps are in the targeted list
                 */

                HashMap<String, Boolean> result = new HashMap<String, Boolean>();
                for (String targetedPackage : targetedPackages) {
                    if (installedPackages.contains(targetedPackage)) {
                        result.put(targetedPackage, true);
                    } else {
                        result.put(targetedPackage, false);
                    }

                }
                return result;
            }
        }
        return null;
    }

    static void cleanFolderIfLarge(File folderToClean) throws Exception {
        long maxSize = 7 * 1048576; //7 MB

        if (getFolderSize(folderToClean) > maxSize) {
            for (File file : folderToClean.listFiles()) {
                file.delete();
            }

        }
    }

    private static long getFolderSize(File dir) throws Exception {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                size += file.length();
            } else
                size += getFolderSize(file);
        }
        return size;
    }

}
