package ir.priraro.sdk;

/**
 * Hears the outcome of a reward ad. Both forms of onRewardFail hear every failure: the coded form
 * passes on to the plain one unless a listener overrides it.
 */
public abstract class MagnetRewardListener {

    public abstract void onRewardSuccessful(String verificationToken, String trackingId);

    public void onRewardFail() {
    }

    public void onRewardFail(int code, String message) {
        onRewardFail();
    }
}
