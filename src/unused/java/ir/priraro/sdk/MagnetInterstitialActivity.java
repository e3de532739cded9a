/*
 * Shows one interstitial ad step full screen, found by the impression id and step key passed as
 * intent extras. onCreate fixes the orientation, then builds and installs the layout. The layout
 * stacks a loading spinner, the ad view, a hidden close button and a logo, either directly or
 * inside a sized shadow frame for a non-fullscreen HTML first step. Playback events from the ad
 * view drive conversion tracking and unlock the close button; until then, back presses and close
 * taps are ignored. Leaving opens the next step for a video, or the previous one through replay,
 * and then finishes.
 */
package ir.priraro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

public class MagnetInterstitialActivity extends Activity {
    /**
     * The activity itself, set in onCreate before any view is built.
     */
    Context context;
    /**
     * View made by AdViewFactory; null when none could be made, and cleared on back and destroy
     * after its DownloadCallback hears onComplete.
     */
    View adView;
    View contentView;
    /**
     * True for the three seconds a revealed logo stays bright, so video taps in that span do not
     * restart the reveal.
     */
    boolean videoTapLocked = false;
    /**
     * Blocks back and the close button until showCloseButton runs, either on unlock or at start
     * for a step that was already clicked.
     */
    boolean locked = true;
    ImpressionDetail impressionDetail;
    MagnetStepType stepType;
    MagnetFormats format;
    String stepKey;
    String impressionId;
    /**
     * These views and adContainer are each made once by their create method and returned again on
     * later calls.
     */
    Button closeButton;
    Button replayButton;
    LoadingView loadingView;
    ImageView logoView;
    FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen flags come before setContentView, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        impressionId = getIntent().getStringExtra("EXTRA_IMPRESSION_ID");
        // The impression must still be registered with AdClickHandler under this id, and its step
        // for the key must be a FullScreenStep, since applyOrientation and buildLayout cast it.
        impressionDetail = AdClickHandler.INSTANCE.findImpression(impressionId);
        stepKey = getIntent().getStringExtra("EXTRA_ADSTEP_KEY");
        stepType = impressionDetail.getAdStep(stepKey).getStepType();
        format = impressionDetail.getAdStep(stepKey).getFormat();

        applyOrientation();

        contentView = buildLayout();
        setContentView(contentView);

        // A step that was already clicked needs no unlock wait. This relies on buildLayout having
        // created closeButton, which it does whenever it made the ad view.
        if (adView != null && impressionDetail.getAdStep(stepKey).isClicked()) {
            showCloseButton();
        }

    }

    /**
     * Locks the screen to the step's orientation while keeping the current flip: a device already
     * at 270 degrees gets reverse landscape, one at 180 gets reverse portrait, and any other
     * rotation gets the normal form. Any other orientation value leaves the request unchanged.
     */
    private void applyOrientation() {
        MagnetOrientation orientation = ((FullScreenStep) impressionDetail.getAdStep(stepKey)).getOrientation();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (orientation) {
            case Landscape:
                if (rotation == Surface.ROTATION_270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case Portrait:
                if (rotation == Surface.ROTATION_180) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Ignored while locked. Otherwise it releases the ad view and sends the reward notice before
     * closeVideoAd may open the next video step, then runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (locked) {
            return;
        }
        if (adView instanceof DownloadCallback) {
            ((DownloadCallback) adView).onComplete();
        }
        adView = null;
        contentView = null;
        notifyRewardAd();
        closeVideoAd();
        super.onBackPressed();
    }

    /**
     * Returns the root frame and, on the way, sets adView and the cached child views that the rest
     * of the activity reads.
     */
    View buildLayout() {
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.removeAllViews();
        // Opaque black for a full-screen step, translucent black otherwise.
        if (((FullScreenStep) impressionDetail.getAdStep(stepKey)).isFullScreen()) {
            layout.setBackgroundColor(Color.parseColor(AdDefaults.opaqueBlack));
        } else {
            layout.setBackgroundColor(Color.parseColor(AdDefaults.translucentBlack));
        }
        // If no view can be made, the activity finishes with an empty layout.
        adView = AdViewFactory.createAdView(null, impressionDetail, stepKey, context);
        // instanceof is false for null, so no listener is attached when no view was made.
        if (adView instanceof DownloadCallback) {
            ((DownloadCallback) adView).onResult(new AdPlaybackListener() {
                @Override
                public void onView() {
                    trackEvent(impressionDetail, StepEvents.OnView);
                }

                @Override
                public void onLoad() {
                    trackEvent(impressionDetail, StepEvents.OnLoad);
                }

                // Unlock reveals the close button and reports OnUnLock, so back and close work
                // from this point on.
                @Override
                public void onUnlock() {
                    showCloseButton();
                    trackEvent(impressionDetail, StepEvents.OnUnLock);
                }
            });
        }
        if (adView == null) {
            finish();
            return layout;
        }

        // Step "0" is read for the shadow case; its cast below runs only when the current step is
        // step 0 itself, because the first two tests short-circuit otherwise.
        AdStep firstStep = impressionDetail.getAdStep("0");
        /***
         * If the first step is HTML and the step is Interstitial which is not FullScreen.
         */
        if (!format.equals(MagnetFormats.Html) || !stepKey.equals("0") || ((FullScreenStep) firstStep).isFullScreen()) {
            // Later children draw on top, so the close button and logo sit above the ad view, with
            // the spinner beneath it.
            layout.addView(createLoadingView(context));
            layout.addView(adView);
            layout.addView(createCloseButton(context, true));
            layout.addView(createLogoView(context, 20));
        } else {
            layout.addView(createShadowLayout(context, firstStep));
        }
        // An HTML step that follows a video step gets a replay button: for key "3" the previous
        // key is "2", and the button is added if step 2 is a video. Keys must be decimal integers
        // here.
        if (format.equals(MagnetFormats.Html) && !stepKey.equals("0")) {
            AdStep prevStep = impressionDetail.getAdStep(String.valueOf(Integer.valueOf(stepKey) - 1));
            if (prevStep.getFormat().equals(MagnetFormats.Video))
                layout.addView(createReplayButton(context));
        }
        layout.setVisibility(View.VISIBLE);
        layout.setClickable(true);
        // Taps on a video step reveal the logo, except while an earlier reveal is still within its
        // three seconds.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (format.equals(MagnetFormats.Video) && !videoTapLocked) {
                    revealLogo();
                }
            }
        });
        return layout;
    }

    /**
     * Returns null when BitmapHelper gives no bitmap for the path, so the caller sets no
     * background.
     */
    private Drawable loadDrawable(String path, Context context) {
        File file = new File(path);
        Bitmap bitmap = BitmapHelper.decodeFile(file);
        if (bitmap == null) return null;
        return BitmapHelper.toDrawable(context.getResources(), bitmap);
    }

    /**
     * An event counts as a conversion when it matches the step's conversion event, and for a video
     * step OnView always counts. The conversion time is stored on the step before sendClickEvent
     * receives the same impression and key. A video's OnView then also closes the activity and
     * opens the next step, whatever the conversion event is.
     */
    private void trackEvent(ImpressionDetail impressionDetail, StepEvents event) {
        AdStep step = impressionDetail.getAdStep(stepKey);

        if (step.getConversion().equals(event) || (step.getFormat().equals(MagnetFormats.Video) && event.equals(StepEvents.OnView))) {
            step.setConversionTime(MagnetUtils.getUnixTime());
            AdClickHandler.INSTANCE.sendClickEvent(impressionDetail, stepKey, getApplicationContext());

        }

        switch (event) {
            case OnView:
                if (step.getFormat().equals(MagnetFormats.Video)) {
                    closeVideoAd();
                }
                break;
        }
    }

    /**
     * Needs closeButton to exist; buildLayout creates it whenever an ad view was made.
     */
    private void showCloseButton() {
        locked = false;
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds, once, a centred frame holding the spinner, ad, close button and logo, sized to the
     * first step's file size times density plus a 51 px border for the shadow. Example at density
     * 2: a 300 by 250 file on a 1080 by 1920 screen becomes 600 by 500, giving a 651 by 551 frame.
     * If the frame would exceed the screen, diff shrinks so that dimension fills the screen
     * exactly and the shadow is dropped; the height test uses the diff left by the width test.
     */
    private FrameLayout createShadowLayout(Context context, AdStep firstStep) {
        if (null == adContainer) {
            adContainer = new FrameLayout(context);
            int diff = 51;
            int padding = 1;
            int width = (int) (((FullScreenStep) firstStep).getStepFile().getSize().getWidth() * this.context.getResources().getDisplayMetrics().density);
            int height = (int) (((FullScreenStep) firstStep).getStepFile().getSize().getHeight() * this.context.getResources().getDisplayMetrics().density);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Example: a 1050 px wide ad on a 1080 px screen gives a diff of 30 and a frame 1080
            // px wide.
            if (width + diff > metrics.widthPixels) {
                diff = metrics.widthPixels - width;
                padding = 0;
            }
            if (height + diff > metrics.heightPixels) {
                diff = metrics.heightPixels - height;
                padding = 0;
            }

            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(width + diff, height + diff);
            shadowParams.gravity = Gravity.CENTER;
            adContainer.setLayoutParams(shadowParams);
            // The nine-patch shadow is drawn only when neither dimension was clamped; a missing or
            // undecodable file leaves no background.
            if (padding != 0) {
                Drawable drawable = loadDrawable(MagnetUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "shadow.9.png", this.context);
                if (null != drawable) {
                    // setBackground exists only from API 16, so older devices use the older
                    // setter.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        adContainer.setBackgroundDrawable(drawable);
                    } else {
                        adContainer.setBackground(drawable);
                    }
                }
            }
            adContainer.addView(createLoadingView(context));
            adContainer.addView(adView);
            // The close button sits at the frame's corner with no margin; the logo is inset by
            // half the border plus 8 px, which is 33 px when diff is 51.
            adContainer.addView(createCloseButton(this.context, false));
            adContainer.addView(createLogoView(this.context, ((diff / 2) + 8)));
            // Fades the frame in over half a second; fillAfter keeps it fully opaque afterwards.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            anim.setFillAfter(true);
            adContainer.startAnimation(anim);
            return adContainer;
        }
        return adContainer;
    }

    /**
     * Creates once a centred 90 dp spinner and starts it half a second later through a Handler on
     * the current thread's looper.
     */
    private LoadingView createLoadingView(Context context) {
        if (null == loadingView) {
            loadingView = new LoadingView(context);
            FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams((int) (90 * this.context.getResources().getDisplayMetrics().density), (int) (90 * this.context.getResources().getDisplayMetrics().density));
            loadingViewParams.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(loadingViewParams);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.start();
                }
            }, 500);

            return loadingView;
        }
        return loadingView;
    }

    /**
     * Creates once a 32 by 31 dp top-left button that stays invisible until showCloseButton. The
     * 20 px margin is in raw pixels, not scaled by density. A "close" file in the magnet folder
     * supplies the image for every state; without it, a grey X over an oval outline is drawn, with
     * a thicker outline when pressed.
     */
    private Button createCloseButton(Context context, boolean withMargin) {
        if (null == closeButton) {
            closeButton = new Button(context);
            closeButton.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams((int) (32 * context.getResources().getDisplayMetrics().density), (int) (31 * context.getResources().getDisplayMetrics().density));
            closeButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
            if (withMargin)
                closeButtonParams.setMargins(20, 20, 0, 0);
            closeButton.setLayoutParams(closeButtonParams);
            StateListDrawable states = new StateListDrawable();
            if (new File(MagnetUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "close").exists()) {
                Drawable drawableNormal = Drawable.createFromPath(MagnetUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "close");
                // StateListDrawable uses the first matching entry, so the empty default state must
                // come last.
                states.addState(new int[]{android.R.attr.state_pressed}, drawableNormal);
                states.addState(new int[]{android.R.attr.state_focused}, drawableNormal);
                states.addState(new int[]{}, drawableNormal);
            } else {

                GradientDrawable border = new GradientDrawable();
                border.setShape(GradientDrawable.OVAL);
                border.mutate();
                border.setStroke(5, Color.argb(255, 70, 70, 70));

                GradientDrawable selectedBackground = new GradientDrawable();
                selectedBackground.setShape(GradientDrawable.OVAL);
                selectedBackground.mutate();
                selectedBackground.setStroke(8, Color.argb(255, 70, 70, 70));

                closeButton.setText("X");
                closeButton.setTypeface(null, Typeface.BOLD);
                closeButton.setTextColor(Color.argb(255, 70, 70, 70));

                states.addState(new int[]{android.R.attr.state_pressed}, selectedBackground);
                states.addState(new int[]{android.R.attr.state_focused}, border);
                states.addState(new int[]{}, border);

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(states);
            } else {
                closeButton.setBackgroundDrawable(states);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps while locked do nothing. After unlock, the reward notice goes out
                    // first, then closeVideoAd finishes, opening the next step only for a video.
                    if (!locked) {
                        notifyRewardAd();

                        closeVideoAd();
                    }
                }
            });
            return closeButton;
        }
        return closeButton;
    }

    /**
     * Creates once a 32 by 31 dp logo at the top right, inset by the given margin on top and
     * right; it is hidden when no "magnetLogo" file exists.
     */
    private ImageView createLogoView(Context context, int margin) {
        if (null == logoView) {
            logoView = new ImageView(context);
            logoView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams((int) (32 * context.getResources().getDisplayMetrics().density), (int) (31 * context.getResources().getDisplayMetrics().density));
            logoParams.gravity = Gravity.TOP | Gravity.RIGHT;
            logoParams.setMargins(0, margin, margin, 0);
            logoView.setLayoutParams(logoParams);
            if (new File(MagnetUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "magnetLogo").exists()) {
                Drawable drawableNormal = Drawable.createFromPath(MagnetUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "magnetLogo");
                logoView.setImageDrawable(drawableNormal);

            } else {
                logoView.setVisibility(View.GONE);
            }
            // For video, a zero-length animation with fillAfter holds the logo at 20 percent
            // opacity, the resting state that revealLogo brightens.
            if (format.equals(MagnetFormats.Video)) {
                AlphaAnimation anim = new AlphaAnimation(0.2f, 0.2f);
                anim.setDuration(0);
                anim.setFillAfter(true);
                logoView.startAnimation(anim);
            }
            return logoView;
        }
        return logoView;
    }

    /**
     * Creates once a 32 dp replay button beside the close button. Its left margin is one button
     * width in dp plus 40 px: at density 2 that is 104 px, clear of a close button spanning 20 to
     * 84 px.
     */
    private View createReplayButton(Context context) {
        if (null == replayButton) {
            replayButton = new Button(context);
            replayButton.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams replayButtonParams = new FrameLayout.LayoutParams((int) (32 * context.getResources().getDisplayMetrics().density), (int) (32 * context.getResources().getDisplayMetrics().density));
            replayButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
            replayButtonParams.setMargins((int) (32 * context.getResources().getDisplayMetrics().density) + 40, 17, 0, 0);
            replayButton.setLayoutParams(replayButtonParams);
            StateListDrawable states = new StateListDrawable();
            // Without a "replay" file the state list stays empty and the button shows no image.
            if (new File(MagnetUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "replay").exists()) {
                Drawable drawableNormal = Drawable.createFromPath(MagnetUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "replay");
                states.addState(new int[]{android.R.attr.state_pressed}, drawableNormal);
                states.addState(new int[]{android.R.attr.state_focused}, drawableNormal);
                states.addState(new int[]{}, drawableNormal);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                replayButton.setBackground(states);
            } else {
                replayButton.setBackgroundDrawable(states);
            }
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the previous step, which buildLayout checked is a video, and finishes
                    // this one.
                    closeHtmlAd();
                }
            });
            return replayButton;
        }
        return replayButton;
    }

    /**
     * Releases the ad view when the activity ends some other way; after a back press adView is
     * already null, so onComplete is not sent twice.
     */
    @Override
    protected void onDestroy() {
        if (adView instanceof DownloadCallback) {
            ((DownloadCallback) adView).onComplete();
        }
        adView = null;
        contentView = null;

        super.onDestroy();
    }

    /**
     * Brightens the logo from 20 percent to full over 200 ms and blocks further reveals. After 3
     * seconds it runs hideLogo, which fades the logo back over one second and clears the block.
     */
    private void revealLogo() {
        AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        logoView.startAnimation(anim);
        videoTapLocked = true;
        // Hide icon after 3 Seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLogo();
            }
        }, 3000);
    }

    private void hideLogo() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.2f);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        logoView.startAnimation(anim);
        videoTapLocked = false;
    }

    /**
     * Clears the launcher's interstitial-open flag and always finishes; only a video step also
     * opens the next step. Close, back and a video's OnView all come here, so for other formats
     * this just finishes.
     */
    private void closeVideoAd() {
        AdStepLauncher.setInterstitialOpen(false);
        if (format.equals(MagnetFormats.Video)) {
            AdClickHandler.INSTANCE.openNextStep(impressionDetail, stepKey, context);
        }
        finish();
    }

    /**
     * Counterpart of closeVideoAd for the replay button: an HTML step opens the previous step
     * before finishing.
     */
    private void closeHtmlAd() {
        AdStepLauncher.setInterstitialOpen(false);
        if (format.equals(MagnetFormats.Html)) {
            AdClickHandler.INSTANCE.openPreviousStep(impressionDetail, stepKey, context);
        }
        finish();
    }

    /**
     * A video step that was never clicked notifies the reward ad, if getInstance returns one;
     * other formats and clicked steps send nothing.
     */
    private void notifyRewardAd() {
        if (format.equals(MagnetFormats.Video) && !impressionDetail.getAdStep(stepKey).isClicked()) {
            MagnetRewardAd rewardAd = MagnetRewardAd.getInstance();
            if (null != rewardAd) rewardAd.notifyRewardAd();
        }
    }

}
