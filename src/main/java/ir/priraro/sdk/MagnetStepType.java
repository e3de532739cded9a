package ir.priraro.sdk;

/**
 * The kind of an ad step; it decides how the step is shown.
 */
enum MagnetStepType implements Mappable {
    Interstitial,
    AppStorePageLink,
    Url,
    MRect,
    MobileBanner,
    Native
}
