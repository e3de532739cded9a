package ir.priraro.sdk;

/**
 * Screen orientation an interstitial step asks for.
 */
enum MagnetOrientation implements Mappable {
    Portrait,
    Landscape
}
