package ir.priraro.sdk;

/**
 * Holds the listener told when initial configuration loading finishes.
 */
final class SdkConfigLoader {

    InitialConfigListener listener;

}
