package ir.priraro.sdk;

/**
 * Audience restriction an app asks the ad server to apply; every ad request carries it.
 */
public enum TargetRestriction implements Mappable {
    /**
     * Sent as the constant's name, as in "ChildSafe", so renaming a constant changes the request
     * query.
     */
    None,
    ChildSafe
}
