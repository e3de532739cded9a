/*
 * Callback pair that reports whether initial configuration succeeded or failed; neither method
 * carries data.
 */
package ir.priraro.sdk;

public interface InitialConfigListener {

    void initialConfigSuccessful();

    void initialConfigFailed();

}
