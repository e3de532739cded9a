package ir.priraro.sdk;

/**
 * Flat request body copied from an ImpressionRequest. The field names are the wire keys, so
 * renaming them changes the serialized form.
 */
class MagnetAdRequestObjectExtended implements Mappable {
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

    MagnetAdRequestObjectExtended(ImpressionRequest ir) {

        NetworkType = ir.networkType;
        AdWidth = ir.adWidth;
        AdHeight = ir.adHeight;
        AdType = ir.adType;
        TestMode = ir.testMode;
        AdUnitId = ir.adUnitId;
        NetworkOperator = ir.networkOperator;
        TargetRestriction = ir.targetRestriction;
        isRewarded = ir.rewarded;
        Auid = ir.auid;
        AdvertiseId = ir.advertiseId;

        // Device fields stay at their defaults (0, null) when the request carries no device info.
        DeviceInfo deviceInfo = ir.deviceInfo;

        if (null != deviceInfo) {
            Density = deviceInfo.density;
            PxWidth = deviceInfo.screenWidth;
            PxHeight = deviceInfo.screenHeight;
            IMEI = deviceInfo.imei;
            DeviceId = deviceInfo.deviceId;
            DeviceModel = deviceInfo.deviceModel;
            AndroidApiLevel = deviceInfo.apiLevel;
            PackageName = deviceInfo.packageName;
            PsuedoId = deviceInfo.pseudoId;
            MagnetVersion = deviceInfo.magnetVersion;
            AppVersion = deviceInfo.appVersion;
            UUID = deviceInfo.uuid;
        }

        // Location is copied only when both coordinates are present. A null targeting object
        // throws NullPointerException here.
        if (null != ir.targeting.getLongitude() && null != ir.targeting.getLatitude()){
            longitude = ir.targeting.getLongitude();
            latitude = ir.targeting.getLatitude();
            city = ir.targeting.getCity();
            province = ir.targeting.getProvince();
            country = ir.targeting.getCountry();
            address = ir.targeting.getAddress();
            newLocaction = ir.targeting.isNewLocation();
            locationTime = ir.targeting.getLocationTime();
        }

    }

}
