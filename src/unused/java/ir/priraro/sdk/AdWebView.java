/*
 * Shows an HTML or image ad step in a WebView sized from the step's file, picking the portrait or
 * landscape file by device orientation when the step has both. loadPage opens the file's URL
 * directly and loadHtmlImage uses it as a page background; in both, http links open outside the
 * app. Short taps, timed from touch down to up, record a conversion and pass the step to
 * AdClickHandler, sometimes after a flip into a confirmation overlay that needs a second tap.
 * Inside the interstitial activity, a listener from onResult receives delayed onDisplayFinished
 * and onTimeout calls, and onComplete drops it.
 */
package ir.priraro.sdk;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

class AdWebView extends WebView implements DownloadCallback {
    AbstractAdBase presenter;
    AdStep step;
    ImpressionDetail impression;
    String stepKey;
    AdPlaybackListener listener;
    long showDelay;
    long closeDelay;
    long touchDownTime;
    boolean expanded = false;
    Context context;

    int adWidth;
    int adHeight;
    String pageUrl;
    long maxTapDuration = 200;

    AdWebView(ImpressionDetail impression, String key, Context context) {
        super(context);
        this.context = context;
        stepKey = key;
        this.impression = impression;
        step = impression.getAdStep(stepKey);
        // The display time is recorded when the view is built, before any page loads.
        step.setDisplayTime(MagnetUtils.getUnixTime());
        int orientation = 0;

        //Choose the file (banner) based on the device orientation.
        List<AdFile> adFiles = collectAdFiles();
        // Orientation values are 1 for portrait and 2 for landscape, so subtracting 1 gives the
        // index into collectAdFiles' list: 0 for portrait, 1 for landscape.
        if (adFiles.size() > 1) // Don't check file for orientation if there's only one file
            orientation = context.getResources().getConfiguration().orientation - 1;

        if (step instanceof FullScreenStep) {
            // Only full-screen steps carry unlock timeouts; for other steps both delays stay 0, so
            // the posted timeouts run without delay.
            showDelay = ((FullScreenStep) step).getUnlockTimeout();
            closeDelay = ((FullScreenStep) step).getUnlockGlobalTimeout();
        }

        // If the step is of none of the types collectAdFiles handles, the list is empty and this
        // throws.
        pageUrl = adFiles.get(orientation).getFileUrl();

        FrameLayout.LayoutParams params;
        if ((step instanceof FullScreenStep) && ((FullScreenStep)step).isFullScreen())
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        else {
            //Scale the width and height by the screen density.
            adWidth = adFiles.get(orientation).getSize().getWidth();
            adHeight = adFiles.get(orientation).getSize().getHeight();
            // Other ads are sized in density-independent units: a 320×50 file at density 2.0
            // becomes 640×100 pixels.
            params = new FrameLayout.LayoutParams((int) (adWidth * context.getResources().getDisplayMetrics().density), (int) (adHeight * context.getResources().getDisplayMetrics().density));
        }
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is on for the ad page; overview mode, zoom controls, wide viewport, multiple
        // windows and the app cache are off, and scroll bars are hidden.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setUseWideViewPort(false);
        getSettings().setSupportMultipleWindows(false);
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setAppCacheEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // In the interstitial, onTimeout follows closeDelay after construction; anywhere else the
        // view fades in instead.
        if (isInterstitial()) // this ad is shown inside MagnetInterstitialActivity, notify the listener after the global timeout
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onTimeout();
                }
            }, closeDelay);
        else fadeIn();
        // Taps are tracked only when a click converts the step or advances it; otherwise the page
        // handles touches itself.
        if(step.getConversion().equals(StepEvents.OnClick) || step.getNextStep().equals(StepEvents.OnClick))
            setupTouchListener();

    }

    private List<AdFile> collectAdFiles() {
        List<AdFile> adFiles = new ArrayList<AdFile>();

        // Dual-orientation steps put portrait at index 0 and landscape at 1, matching the
        // orientation index computed in the constructor.
        if (step instanceof DualOrientationStep) {
                adFiles.add(((DualOrientationStep) step).getPortrait());
                adFiles.add(((DualOrientationStep) step).getLandscape());
        } else if (step instanceof AdStepImpl)
                adFiles.add(((AdStepImpl) step).getStepFile());
        else if (step instanceof FullScreenStep)
            adFiles.add(((FullScreenStep) step).getStepFile());
        return adFiles;
    }

    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return handleTouch(motionEvent);
            }
        });
    }

    void loadPage() {
        loadUrl(pageUrl);
        setVisibility(View.VISIBLE);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // A request for a new window instead opens the hit-test link in an external app;
                // returning false tells the WebView that no window was created.
                WebView.HitTestResult result = view.getHitTestResult();
                String linkUrl = result.getExtra();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                MagnetUtils.addNewTaskFlag(context, browserIntent);
                context.startActivity(browserIntent);

                return false;
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
            }

        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the whole ad view.
                view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // If inside interstitial, notify the listener now and again after showDelay.
                if (isInterstitial()) {
                    // Display counts as finished as soon as the page loads; onTimeout then follows
                    // after showDelay.
                    if (null != listener)
                        listener.onDisplayFinished();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener)
                                listener.onTimeout();
                        }
                    }, showDelay);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // Links without an http prefix stay in the WebView, while http and https links
                    // open externally. If starting that activity fails, returning false lets the
                    // WebView load the link itself.
                    if (!url.startsWith("http"))
                        return false;

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    MagnetUtils.addNewTaskFlag(context, browserIntent);
                    context.startActivity(browserIntent);

                } catch (Exception e) {
                    Logger.logException(e);
                    return false;
                }
                return true;
            }
        });
    }

    void loadHtmlImage() {
        // The image URL becomes a CSS background that fills the page width, keeps its aspect ratio
        // and is pinned to the bottom-left corner.
        String customHtml = "<html><body style=\"background:url('" + pageUrl + "') no-repeat; background-size:100% auto; background-position:left bottom; \"></body></html>";
        loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
        setVisibility(View.VISIBLE);
        // Error, page-finished and link handling match loadPage; only new-window handling is
        // absent.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // If inside interstitial, notify the listener now and again after showDelay.
                if (isInterstitial()) {
                    if (null != listener)
                        listener.onDisplayFinished();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener)
                                listener.onTimeout();
                        }
                    }, showDelay);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    if (!url.startsWith("http"))
                        return false;

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    MagnetUtils.addNewTaskFlag(context, browserIntent);
                    context.startActivity(browserIntent);

                } catch (Exception e) {
                    Logger.logException(e);
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public void onResult(AdPlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the listener makes the onDisplayFinished and onTimeout calls still queued do
     * nothing.
     */
    @Override
    public void onComplete() {
        presenter = null;
        listener = null;
    }

    private boolean isInterstitial() {
        return context.toString().startsWith(MagnetInterstitialActivity.class.getCanonicalName());
    }

    private void fadeIn() {
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setInterpolator(new DecelerateInterpolator());
        // A 1500 ms decelerating fade from transparent to opaque.
        alpha.setDuration(1500);
        setAnimation(alpha);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void flipToExpanded(Context context) throws Exception {

        // The overlay takes the ad's unscaled size, and its touches go through handleTouch, so a
        // second tap on it is timed the same way.
        final ConfirmBannerView overlay = new ConfirmBannerView(context, adWidth, adHeight);
        overlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                handleTouch(motionEvent);
                return true;
            }
        });
        // The flip acts on the parent's first child, which need not be this web view.
        final View child = ((ViewGroup) getParent()).getChildAt(0);


        if (null == child || null == overlay || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        // Apply 3D rotation on the first child of the parent to flip it to the overlay
        ObjectAnimator out = ObjectAnimator.ofFloat(child, "rotationX", 360, 270).setDuration(100);
        // The child turns edge-on, from 360 to 270 degrees, in 100 ms.
        out.start();


        final Handler handler = new Handler();
        // Swap the two views in the middle of the animation (half duration)
        handler.postDelayed(new Runnable() {
            // At the halfway mark the child is hidden, the overlay is inserted at index 1 after
            // it, and the overlay rotates in from edge-on, 90 to 0 degrees, over the next 100 ms.
            @Override
            public void run() {
                child.setVisibility(View.INVISIBLE);
                ((ViewGroup) getParent()).addView(overlay, 1);
                expanded = true;

                ObjectAnimator in = ObjectAnimator.ofFloat(overlay, "rotationX", 90, 0).setDuration(100);
                in.start();
            }
        }, 100);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rotate back to 360 so the two sides of the view will not have
                // reversed text or mirror content
                ObjectAnimator rotateBack = ObjectAnimator.ofFloat(child, "rotationX", 270, 360).setDuration(10);
                // At 200 ms the hidden child turns back to 360 in 10 ms and shows again 10 ms
                // later, with the overlay still at index 1.
                rotateBack.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        child.setVisibility(View.VISIBLE);
                    }
                }, 10);
            }
        }, 200);


    }


    /**
     * A tap is a touch up less than maxTapDuration (200 ms) after the last touch down: down at t
     * and up at t+150 ms counts, while up at t+250 ms is ignored.
     */
    private boolean handleTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            touchDownTime = System.currentTimeMillis();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && (System.currentTimeMillis() - touchDownTime) < maxTapDuration) {
            Logger.logInfo("Magnet SDK", "Magnet adView touch detected.");
            // With click confirmation on, a dual-orientation step needs two taps: the first flips
            // to the overlay, and the second removes the view at index 1 and finishes the step. If
            // the flip throws, the step finishes at once.
            if (MagnetSDK.getSettings().isClickConfirmationEnabled() && step instanceof DualOrientationStep) {
                    if (!expanded)
                        try {
                            flipToExpanded(context);
                        } catch (Exception e) {
                            finishStep();
                            Logger.logException(e);
                        }
                    else {
                        ((ViewGroup)getParent()).removeViewAt(1);
                        expanded = false;
                        finishStep();
                    }
            } else finishStep();
        }
        // Every event is consumed, so the WebView's own touch handling doesn't run while this
        // listener is set.
        return true;
    }

    private void finishStep() {
        // The conversion time is stored on the step before AdClickHandler handles the click.
        step.setConversionTime(MagnetUtils.getUnixTime());
        AdClickHandler.INSTANCE.handleClick(impression, stepKey, context);
    }
}
