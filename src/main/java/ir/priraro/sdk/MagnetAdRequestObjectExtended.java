package ir.priraro.sdk;

class MagnetAdRequestObjectExtended implements Mappable {

    final int NetworkType;

    final int AdWidth;
    final int AdHeight;

    MagnetStepType AdType;

    final boolean TestMode;

    String AdUnitId;

    float Density;

    float PxWidth;
    float PxHeight;

    String DeviceId;
    String DeviceModel;

    String Auid;
    String AdvertiseId;

    int AndroidApiLevel;
    int MagnetVersion;
    int AppVersion;

    String UUID;
    String longitude;
    String latitude;
    String city;
    String province;
    String country;
    String address;
    String IMEI;

    long locationTime;

    boolean newLocaction;


    String NetworkOperator;

    String PackageName;

    String PsuedoId;

    TargetRestriction TargetRestriction;


    boolean isRewarded;


    /**
     * Copies every request value once; the final fields cannot change after construction.
     */
    MagnetAdRequestObjectExtended(final AdRequest adRequest) {

        this.NetworkType = adRequest.networkType;
        this.AdWidth = adRequest.adWidth;
        this.AdHeight = adRequest.adHeight;

        this.AdType = adRequest.adType;

        this.TestMode = adRequest.testMode;

        this.AdUnitId = adRequest.adUnitId;

        this.NetworkOperator = adRequest.networkOperator;

        this.TargetRestriction = adRequest.targetRestriction;

        this.isRewarded = adRequest.isRewarded;

        this.Auid = adRequest.auid;
        this.AdvertiseId = adRequest.advertiseId;

        DeviceInfo deviceInfo = adRequest.deviceInfo;

        // Without device info, every device field keeps its default: zero for numbers and null for
        // strings.
        if (null != deviceInfo) {
            this.Density = deviceInfo.density;

            this.PxWidth = deviceInfo.screenWidth;
            this.PxHeight = deviceInfo.screenHeight;

            this.IMEI = deviceInfo.imei;

            this.DeviceId = deviceInfo.androidId;
            this.DeviceModel = deviceInfo.deviceModel;

            this.AndroidApiLevel = deviceInfo.apiLevel;

            this.PackageName = deviceInfo.packageName;

            this.PsuedoId = deviceInfo.pseudoId;

            this.MagnetVersion = deviceInfo.magnetVersion;
            this.AppVersion = deviceInfo.appVersion;

            this.UUID = deviceInfo.uuid;
        }

        // location is only sent when both coordinates are known
        if (null != adRequest.location.longitude && null != adRequest.location.latitude) {
            this.longitude = adRequest.location.longitude;
            this.latitude = adRequest.location.latitude;
            this.city = adRequest.location.city;
            this.province = adRequest.location.province;
            this.country = adRequest.location.country;
            this.address = adRequest.location.address;

            // The freshness flag and time are copied only together with the coordinates, so a
            // partial location sends neither.
            this.newLocaction = adRequest.location.isNew;
            this.locationTime = adRequest.location.time;
        }

    }

}
