/*
 * Flattens an ImpressionRequest, its optional DeviceInfo and its location targeting into one
 * object of plain fields, used as the request part of conversion and log records. The constructor
 * always copies the request-level values, copies device values only when DeviceInfo is present,
 * and copies location values only when both coordinates are present. Fields skipped this way keep
 * their defaults of zero, false or null.
 */
package ir.priraro.sdk;

class MagnetAdRequestObjectExtended implements Mappable {
    /**
     * These four are final, so the constructor must assign each one exactly once; it does so
     * before any branch.
     */
    final int NetworkType;
    final boolean TestMode;
    String NetworkOperator;
    final int AdWidth;
    final int AdHeight;
    TargetRestriction TargetRestriction;
    MagnetStepType AdType;
    boolean isRewarded;
    String Auid;
    String AdvertiseId;

    String UUID;
    String AdUnitId;
    float Density;
    float PxWidth;
    float PxHeight;

    /**
     * Copied from the targeting's new-location flag; stays false when no coordinates are copied.
     */
    boolean newLocaction;
    String longitude;
    String latitude;
    String city;
    String province;
    String address;
    String country;
    long locationTime;

    String IMEI;
    String DeviceId;
    String DeviceModel;
    int AndroidApiLevel;
    String PackageName;
    String PsuedoId;
    int MagnetVersion;
    int AppVersion;

    MagnetAdRequestObjectExtended(ImpressionRequest request) {

        NetworkType = request.networkType;
        AdWidth = request.adWidth;
        AdHeight = request.adHeight;
        AdType = request.adType;
        TestMode = request.testMode;
        AdUnitId = request.adUnitId;
        NetworkOperator = request.networkOperator;
        TargetRestriction = request.targetRestriction;
        isRewarded = request.rewarded;
        Auid = request.auid;
        AdvertiseId = request.advertiseId;

        DeviceInfo deviceInfo = request.deviceInfo;

        // Without DeviceInfo, the screen size, identifiers and versions stay zero or null instead
        // of failing.
        if (null != deviceInfo) {
            Density = deviceInfo.density;
            PxWidth = deviceInfo.screenWidth;
            PxHeight = deviceInfo.screenHeight;
            IMEI = deviceInfo.imei;
            DeviceId = deviceInfo.androidId;
            DeviceModel = deviceInfo.deviceModel;
            AndroidApiLevel = deviceInfo.apiLevel;
            PackageName = deviceInfo.packageName;
            PsuedoId = deviceInfo.pseudoId;
            MagnetVersion = deviceInfo.magnetVersion;
            AppVersion = deviceInfo.appVersion;
            UUID = deviceInfo.uuid;
        }

        // Location is copied only as a whole: if either coordinate is null, city, address, time
        // and the new-location flag are also left unset. The targeting object itself is read
        // without a null check, so the request must carry one.
        if (null != request.targeting.getLongitude() && null != request.targeting.getLatitude()){
            longitude = request.targeting.getLongitude();
            latitude = request.targeting.getLatitude();
            city = request.targeting.getCity();
            province = request.targeting.getProvince();
            country = request.targeting.getCountry();
            address = request.targeting.getAddress();
            newLocaction = request.targeting.isNewLocation();
            locationTime = request.targeting.getLocationTime();
        }

    }

}
