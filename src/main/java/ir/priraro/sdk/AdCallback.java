package ir.priraro.sdk;

/**
 * Joins an ad view's events to the screen that shows it: an unlock is onUnlocked, a finished
 * video is onViewed, and a loaded page or a started video is onLoaded.
 */
abstract class AdCallback {

    public abstract void onViewed();

    public abstract void onLoaded();

    public abstract void onUnlocked();

    /**
     * Page load and playback start both map to onLoaded, so a screen cannot tell them apart.
     */
    final void onPageLoaded() {
        onLoaded();
    }

    final void onPlaybackStarted() {
        onLoaded();
    }

    final void onPlaybackFinished() {
        onViewed();
    }

    final void onUnlock() {
        onUnlocked();
    }
}
