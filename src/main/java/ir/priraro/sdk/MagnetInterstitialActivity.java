/*
 * Shows one interstitial ad step on its own screen. onCreate reads the impression id and step key
 * from the intent extras, looks both up through AdSessionManager, locks the orientation the step
 * asks for, and gets the ad view from AdViewFactory. It then stacks a spinner badge, the ad view,
 * a hidden close button, a logo and sometimes a replay button in one frame layout. Non-fullscreen
 * HTML first steps instead go into a sized, shadowed inner frame from getShadowLayout. The field
 * locked starts true and only showCloseButton clears it, so Back and the close button do nothing
 * until the ad view reports an unlock or the step is already clicked. finishAd is the shared exit,
 * and for video steps it advances the session to the next step before finishing.
 */
package ir.priraro.sdk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MagnetInterstitialActivity extends Activity {

    Context context;
    /**
     * Gate for Back and the close button; it stays true until showCloseButton runs, from the
     * unlock callback or at the end of onCreate for a clicked step.
     */
    boolean locked = true;
    View rootView;
    FrameLayout shadowLayout;
    ImageView logoView;
    View adView;

    ImpressionDetail impressionDetail;
    String impressionId;
    String adStepKey;
    Button closeButton;
    Button replayButton;
    MagnetStepType stepType;
    MagnetFormats format;
    SpinnerArcView badgeView;

    /**
     * True from a tap-triggered logo fade-in until the delayed fade-out starts three seconds
     * later; taps in that window are ignored, so the timer is never restarted.
     */
    boolean logoRevealing = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        // Both extras must be present: the step key picks the step whose type and format are
        // cached in fields and read by every later method.
        impressionId = getIntent().getStringExtra("EXTRA_IMPRESSION_ID");
        impressionDetail = AdSessionManager.INSTANCE.findImpression(impressionId);
        adStepKey = getIntent().getStringExtra("EXTRA_ADSTEP_KEY");
        stepType = impressionDetail.getAdStep(adStepKey).getStepType();
        format = impressionDetail.getAdStep(adStepKey).getFormat();


        // The step under the key is cast to InterstitialStep here and below, so this screen only
        // works for interstitial steps.
        MagnetOrientation orientation = ((InterstitialStep) impressionDetail.getAdStep(adStepKey)).getOrientation();
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // The current rotation picks the normal or reverse variant of the requested orientation so
        // the screen is not turned over needlessly. For example, a Portrait step on a display at
        // ROTATION_180 locks to reverse portrait, while any other rotation locks to plain
        // portrait.
        int rotation = display.getRotation();

        switch (orientation) {
            case Portrait:
                switch (rotation) {
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;

                    default:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
                break;
            case Landscape:
                // Only ROTATION_270 keeps reverse landscape; every other rotation, including 0 and
                // 180, requests normal landscape.
                switch (rotation) {
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;

                    default:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
                break;
        }

        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.removeAllViews();

        // Fullscreen steps get the opaque black backdrop; the rest get the dim color behind the
        // ad.
        if (((InterstitialStep) impressionDetail.getAdStep(adStepKey)).isFullScreen())
            layout.setBackgroundColor(Color.parseColor(AssetUrls.blackColor));
        else
            layout.setBackgroundColor(Color.parseColor(AssetUrls.dimColor));

        // The ad view receives its callbacks only if it implements AdCallbackReceiver. Other view
        // types still get shown, but they never unlock, so they never show the close button
        // through this path.
        adView = AdViewFactory.createAdView(null, impressionDetail, adStepKey, context);
        if (adView instanceof AdCallbackReceiver)
            ((AdCallbackReceiver) adView).setAdCallback(new AdCallback() {
                @Override
                public void onViewed() {
                    AdStep adStep;
                    // Records the conversion time in seconds and sends the click event when the
                    // step's conversion event is OnView, and also for any video step, since the
                    // second clause compares OnView with itself.
                    if (StepEvents.OnView.equals((adStep = impressionDetail.getAdStep(adStepKey)).getConversion()) ||
                            (adStep.getFormat().equals(MagnetFormats.Video) && StepEvents.OnView.equals(StepEvents.OnView))) {
                        adStep.setConversionTime(System.currentTimeMillis() / 1000L);
                        AdSessionManager.sendClickEvent(impressionDetail, adStepKey, getApplicationContext());
                    }

                    // The switch value is the constant OnView, so the OnView branch runs: a video
                    // step ends the ad through finishAd as soon as it reports being viewed, which
                    // also moves the session to the next step.
                    switch (StepEvents.OnView) {
                        case OnView:
                            if (adStep.getFormat().equals(MagnetFormats.Video))
                                finishAd();
                            break;
                        case OnLoad:
                            break;
                        case OnUnLock:
                            break;
                    }
                }

                @Override
                public void onLoaded() {
                    AdStep adStep;
                    // The second clause compares two different constants and is false, so a
                    // conversion is recorded here only when the step's conversion event is OnLoad.
                    if (StepEvents.OnLoad.equals((adStep = impressionDetail.getAdStep(adStepKey)).getConversion()) ||
                            (adStep.getFormat().equals(MagnetFormats.Video) && StepEvents.OnLoad.equals(StepEvents.OnView))) {
                        adStep.setConversionTime(System.currentTimeMillis() / 1000L);
                        AdSessionManager.sendClickEvent(impressionDetail, adStepKey, getApplicationContext());
                    }

                    // The switch value is OnLoad, and that branch does nothing, so a load report
                    // never closes the screen.
                    switch (StepEvents.OnLoad) {
                        case OnView:
                            if (adStep.getFormat().equals(MagnetFormats.Video))
                                finishAd();
                            break;
                        case OnLoad:
                            break;
                        case OnUnLock:
                            break;
                    }
                }

                @Override
                public void onUnlocked() {
                    // The close button is revealed and the lock cleared before any conversion
                    // check, so unlocking works whatever the step's conversion event is.
                    showCloseButton();

                    AdStep adStep;
                    // A conversion is recorded here only when the step's conversion event is
                    // OnUnLock.
                    if (StepEvents.OnUnLock.equals((adStep = impressionDetail.getAdStep(adStepKey)).getConversion()) ||
                            (adStep.getFormat().equals(MagnetFormats.Video) && StepEvents.OnUnLock.equals(StepEvents.OnView))) {
                        adStep.setConversionTime(System.currentTimeMillis() / 1000L);
                        AdSessionManager.sendClickEvent(impressionDetail, adStepKey, getApplicationContext());
                    }

                    // The OnUnLock branch does nothing; after an unlock the screen stays open
                    // until the user closes it.
                    switch (StepEvents.OnUnLock) {
                        case OnView:
                            if (adStep.getFormat().equals(MagnetFormats.Video))
                                finishAd();
                            break;
                        case OnLoad:
                            break;
                        case OnUnLock:
                            break;
                    }
                }
            });
        // A null view ends the activity before any layout is built.
        if (this.adView == null) {
            finish();
            return;
        }

        // The layout choice looks at step "0", not just the current step. Only an HTML step at key
        // "0" whose first step is not fullscreen goes inside the shadow frame. Every other case
        // adds badge, ad, close button and logo straight to the root with a fixed 20-pixel logo
        // margin. Children draw in the order added, so the badge lies under the ad view and the
        // close button and logo lie on top.
        AdStep firstStep = impressionDetail.getAdStep("0");
        if (format.equals(MagnetFormats.Html) && adStepKey.equals("0") &&
                !((InterstitialStep) firstStep).isFullScreen()) {
            layout.addView(getShadowLayout(context, firstStep));
        } else {
            layout.addView(getBadgeView(context));
            layout.addView(adView);
            layout.addView(getCloseButton(context, true));
            layout.addView(getLogoView(context, 20));
        }

        // For HTML steps after the first, the key is parsed as an integer to find the previous
        // step. For example, key "2" looks at step "1", and a replay button is added if that step
        // was a video. A key that is not a number throws NumberFormatException here.
        if (format.equals(MagnetFormats.Html) && !adStepKey.equals("0")) {
            AdStep adStep = impressionDetail.getAdStep(String.valueOf((Integer.valueOf(adStepKey) - 1)));

            if (adStep.getFormat().equals(MagnetFormats.Video))
                layout.addView(getReplayButton(context));
        }
        layout.setVisibility(View.VISIBLE);
        layout.setClickable(true);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For video steps a tap brings the logo from 0.2 to full alpha over 200 ms. After
                // 3000 ms it fades back to 0.2 over one second, the resting alpha set in
                // getLogoView.
                if (format.equals(MagnetFormats.Video) && !logoRevealing) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
                    alphaAnimation.setDuration(200);
                    alphaAnimation.setFillAfter(true);
                    logoView.startAnimation(alphaAnimation);
                    logoRevealing = true;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
                            alphaAnimation.setDuration(1000);
                            alphaAnimation.setFillAfter(true);
                            logoView.startAnimation(alphaAnimation);
                            logoRevealing = false;
                        }
                    }, 3000);
                }
            }
        });
        rootView = layout;
        setContentView(rootView);

        // closeButton already exists at this point because both layout branches call
        // getCloseButton; a step already marked clicked shows the close button from the start.
        if (impressionDetail.getAdStep(adStepKey).isClicked())
            showCloseButton();
    }

    @Override
    public void onBackPressed() {
        // While locked, Back is swallowed and nothing happens. Once unlocked, the ad view is
        // detached and dropped, a reward abort is reported, and then finishAd runs, in that order.
        if (!locked) {
            if (adView instanceof AdCallbackReceiver)
                ((AdCallbackReceiver) adView).detach();
            adView = null;
            rootView = null;
            reportRewardAbort();
            finishAd();
            super.onBackPressed();
        }
    }

    /**
     * Needs closeButton to have been built by getCloseButton first; called earlier, it would throw
     * a NullPointerException.
     */
    final void showCloseButton() {
        locked = false;
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Built once and cached, this inner frame holds the badge, ad, close button and logo. It is
     * centered, sized to the step file's dimensions plus a padding band, given a nine-patch shadow
     * when there is room, and faded in over 500 ms.
     */
    private FrameLayout getShadowLayout(Context context, AdStep interstitialStep) {
        if (shadowLayout == null) {
            shadowLayout = new FrameLayout(context);

            int padding = 51;
            boolean drawShadow = true;

            // The file size is in dp, so multiplying by the screen density gives pixels; for
            // example, 320 x 480 at density 2 becomes 640 x 960. The division by 1.0f leaves the
            // value unchanged.
            int width = (int) (((InterstitialStep) interstitialStep).getStepFile().Size.Width * context.getResources().getDisplayMetrics().density / 1.0f);
            int height = (int) (((InterstitialStep) interstitialStep).getStepFile().Size.Height * context.getResources().getDisplayMetrics().density / 1.0f);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // When the content plus the 51-pixel padding does not fit, the shadow is dropped and
            // the padding shrinks to the space that is left. For example, a width of 1050 pixels
            // on a 1080-pixel screen gives 1101 > 1080, so the padding becomes 30 and no shadow is
            // drawn.
            if ((width + padding) > displayMetrics.widthPixels) {
                drawShadow = false;
                padding = displayMetrics.widthPixels - width;
            }

            // The height check uses the padding the width check may already have reduced, and the
            // one resulting padding value is applied to both axes.
            if ((height + padding) > displayMetrics.heightPixels) {
                drawShadow = false;
                padding = displayMetrics.heightPixels - height;
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width + padding, height + padding);
            params.gravity = Gravity.CENTER;
            shadowLayout.setLayoutParams(params);

            if (drawShadow) {
                try {
                    // The shadow image is read from the SDK folder; any exception while reading or
                    // building it is swallowed, and the frame is then left without a background.
                    String filePath = SdkUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "shadow.9.png";
                    NinePatchDrawable ninePatch;
                    Bitmap bitmap = NinePatchUtils.decodeFile(new File(filePath));
                    if (bitmap == null) {
                        ninePatch = null;
                    } else {
                        Resources resources = this.context.getResources();
                        // The stretch regions are found from the marker border of the decoded
                        // bitmap and packed into the chunk format that NinePatchDrawable takes.
                        NinePatchUtils.PatchInfo divs = NinePatchUtils.computePatches(bitmap);
                        // drop the one-pixel border that holds the nine-patch markers
                        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
                        ByteBuffer chunk = NinePatchUtils.buildNinePatchChunk(divs.xDivs, divs.yDivs);
                        ninePatch = new NinePatchDrawable(resources, content, chunk.array(), new Rect(), null);
                    }

                    // setBackground exists only from API 16 (Jelly Bean), so older devices use the
                    // deprecated setBackgroundDrawable.
                    if (ninePatch != null)
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            shadowLayout.setBackgroundDrawable(ninePatch);
                        else
                            shadowLayout.setBackground(ninePatch);
                } catch (Exception e) {
                }
            }

            shadowLayout.addView(getBadgeView(context));
            shadowLayout.addView(adView);
            shadowLayout.addView(getCloseButton(this.context, false));
            // The logo margin tracks the padding so the logo sits inside the shadow band; with the
            // full padding of 51 it is 51 / 2 + 8 = 33 pixels, using integer division.
            shadowLayout.addView(getLogoView(this.context, padding / 2 + 8));

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            shadowLayout.startAnimation(alphaAnimation);
        }
        return shadowLayout;
    }

    /**
     * Built once as a 90 dp square centered spinner. Half a second later it scales in from zero
     * over 300 ms (on APIs above 10 only). It then sets running and calls invalidate so the arc
     * starts drawing.
     */
    private SpinnerArcView getBadgeView(Context context) {
        if (badgeView == null) {
            badgeView = new SpinnerArcView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (90f * this.context.getResources().getDisplayMetrics().density), (int) (90f * this.context.getResources().getDisplayMetrics().density));
            params.gravity = Gravity.CENTER;
            badgeView.setLayoutParams(params);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(badgeView, "scaleX", 0.0f, 1.0f);
                        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(badgeView, "scaleY", 0.0f, 1.0f);
                        objectAnimatorScaleX.setDuration(300);
                        objectAnimatorScaleX.setInterpolator(new LinearInterpolator());
                        objectAnimatorScaleY.setDuration(300);
                        objectAnimatorScaleY.setInterpolator(new LinearInterpolator());


                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(objectAnimatorScaleX, objectAnimatorScaleY);
                        animatorSet.start();
                    }

                    badgeView.running = true;
                    badgeView.invalidate();
                }
            }, 500);
            return badgeView;
        }

        return badgeView;
    }

    /**
     * Built once as a 32 x 31 dp button at the top left, invisible until showCloseButton runs.
     * withMargin adds a 20-pixel inset, used when the button sits on the root rather than inside
     * the shadow frame.
     */
    private Button getCloseButton(Context context, boolean withMargin) {
        if (closeButton == null) {
            closeButton = new Button(context);
            closeButton.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (32f * context.getResources().getDisplayMetrics().density), (int) (31f * context.getResources().getDisplayMetrics().density));
            params.gravity = Gravity.TOP | Gravity.LEFT;

            if (withMargin)
                params.setMargins(20, 20, 0, 0);
            closeButton.setLayoutParams(params);

            StateListDrawable closeButtonDrawable = new StateListDrawable();
            File file = null;
            try {
                file = new File(SdkUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "close");
            } catch (Exception e) {
            }
            // A "close" image in the SDK folder, if it exists, is used for every state. Otherwise
            // a grey outlined oval with a bold X is used, with a stroke of 8 instead of 5 while
            // pressed.
            if ((file != null) && file.exists()) {
                Drawable drawable = Drawable.createFromPath(file.toString());
                closeButtonDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
                closeButtonDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
                // A state list takes the first entry that matches, so the empty state set must
                // come last as the fallback.
                closeButtonDrawable.addState(new int[]{}, drawable);
            } else {
                GradientDrawable normalStateDrawable = new GradientDrawable();
                normalStateDrawable.setShape(GradientDrawable.OVAL);
                normalStateDrawable.mutate();
                normalStateDrawable.setStroke(5, Color.argb(0xff, 70, 70, 70));

                GradientDrawable pressedStateDrawable = new GradientDrawable();
                pressedStateDrawable.setShape(GradientDrawable.OVAL);
                pressedStateDrawable.mutate();
                pressedStateDrawable.setStroke(8, Color.argb(0xff, 70, 70, 70));

                closeButton.setText("X");
                closeButton.setTypeface(null, Typeface.BOLD);
                closeButton.setTextColor(Color.argb(0xff, 70, 70, 70));

                closeButtonDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
                closeButtonDrawable.addState(new int[]{android.R.attr.state_focused}, normalStateDrawable);
                closeButtonDrawable.addState(new int[]{}, normalStateDrawable);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                closeButton.setBackground(closeButtonDrawable);
            else
                closeButton.setBackgroundDrawable(closeButtonDrawable);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks before unlock are ignored. After it, the button follows the same
                    // order as Back: report the reward abort, then finishAd.
                    if (!locked) {
                        reportRewardAbort();
                        finishAd();
                    }
                }
            });
            return closeButton;
        }
        return closeButton;
    }

    /**
     * Built once as a 32 x 31 dp image at the top right, inset by the given margin from the top
     * and right. It is set to GONE when no "magnetLogo" file exists.
     */
    private ImageView getLogoView(Context context, int margin) {
        if (logoView == null) {
            logoView = new ImageView(context);
            logoView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (32f * context.getResources().getDisplayMetrics().density), (int) (31f * context.getResources().getDisplayMetrics().density));
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.setMargins(0, margin, margin, 0);
            logoView.setLayoutParams(params);

            File file = null;
            try {
                file = new File(SdkUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "magnetLogo");
            } catch (Exception e) {
            }
            if ((file != null) && file.exists()) {
                Drawable drawable = Drawable.createFromPath(file.toString());
                logoView.setImageDrawable(drawable);
            } else
                logoView.setVisibility(View.GONE);

            // For video, a zero-length animation with fill-after leaves the logo at 20% alpha, the
            // resting state that the tap handler in onCreate returns it to.
            if (format.equals(MagnetFormats.Video)) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 0.2f);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                logoView.startAnimation(alphaAnimation);
            }
            return logoView;
        }

        return logoView;
    }

    private View getReplayButton(Context context) {
        if (replayButton == null) {
            replayButton = new Button(context);
            replayButton.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (32f * context.getResources().getDisplayMetrics().density), (int) (32f * context.getResources().getDisplayMetrics().density));
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // The button is placed to the right of the close button: the left margin is the close
            // button's 32 dp width plus 40 pixels, with a 17-pixel top inset.
            params.setMargins((int) (32f * context.getResources().getDisplayMetrics().density) + 40, 17, 0, 0);
            replayButton.setLayoutParams(params);

            StateListDrawable replayButtonDrawable = new StateListDrawable();
            File file = null;
            try {
                file = new File(SdkUtils.getMagnetFolder(getApplicationContext()).toString() + File.separator + "replay");
            } catch (Exception e) {
            }
            // Without a "replay" image the state list stays empty, so the button has no visible
            // background.
            if ((file != null) && file.exists()) {
                Drawable drawable = Drawable.createFromPath(file.toString());
                replayButtonDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
                replayButtonDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
                replayButtonDrawable.addState(new int[]{}, drawable);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                replayButton.setBackground(replayButtonDrawable);
            else
                replayButton.setBackgroundDrawable(replayButtonDrawable);

            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown flag is reset, as finishAd also does, and then the previous step
                    // is requested; for example, key "3" asks for step "2". This screen finishes
                    // either way.
                    AdStepLauncher.resetInterstitialShown();

                    // go back to the previous step so the video plays again
                    if (format.equals(MagnetFormats.Html))
                        AdSessionManager.INSTANCE.showStep(null, null, impressionDetail, String.valueOf((Integer.valueOf(adStepKey) - 1)), MagnetInterstitialActivity.this.context);
                    finish();
                }
            });

            return replayButton;
        }
        return replayButton;
    }

    /**
     * Detaches the ad view's callback and timers even when the activity ends without Back. This means
     * detach can also run a second time after Back.
     */
    @Override
    protected void onDestroy() {
        if (adView instanceof AdCallbackReceiver)
            ((AdCallbackReceiver) adView).detach();
        adView = null;
        rootView = null;
        super.onDestroy();
    }

    /**
     * Shared exit for the close button, Back and the video view callback. It resets the shown
     * flag, and for video steps it hands off to the next step through advanceToNextStep before
     * finishing; other formats just finish.
     */
    final void finishAd() {
        AdStepLauncher.resetInterstitialShown();
        if (format.equals(MagnetFormats.Video))
            AdSessionManager.advanceToNextStep(impressionDetail, adStepKey, context);
        finish();
    }

    private void reportRewardAbort() {
        // Only a video step that is not yet clicked counts as aborted. If a reward ad instance
        // exists, it gets one error with code 1. Other steps report nothing.
        if (format.equals(MagnetFormats.Video) && !impressionDetail.getAdStep(adStepKey).isClicked()) {
            MagnetRewardAd rewardAd = MagnetRewardAd.getInstance();

            if (rewardAd != null) {
                List<Errors> errorItems = new ArrayList<Errors>();
                Errors error = new Errors(1, "User closes the reward ad");
                errorItems.add(error);
                MagnetErrors magnetErrors = new MagnetErrors();
                magnetErrors.setErrors(errorItems);
                rewardAd.notifyRewardFailure(magnetErrors);
            }
        }
    }

}
