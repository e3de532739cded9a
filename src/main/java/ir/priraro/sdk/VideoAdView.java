/*
 * Builds a full-screen video ad for one interstitial step, made of a PausableVideoView, a
 * countdown ring at the bottom-left and a sound toggle at the bottom-right. The video comes from
 * the SDK folder file named by the step's FileId when that file exists, and otherwise from the
 * step's FileUrl. When the player is prepared, the view starts playback, records the display time
 * and drives the ring with a 50 ms timer. Inside the interstitial activity it also reports start,
 * finish and unlock events to the callback given through setAdCallback. detach() cancels the timer
 * and clears the callback, so the timer and any pending unlock runnables stop reporting.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import java.io.File;

final class VideoAdView extends RelativeLayout implements AdCallbackReceiver {
    PausableVideoView videoView;
    CountDownTimer progressTimer;
    LoadingRingView progressView;
    /**
     * Both delays are passed to Handler.postDelayed, so they are in milliseconds. skipDelay is
     * counted from the moment the video is prepared, and closeDelay from construction.
     */
    long skipDelay, closeDelay;
    AdCallback callback;
    InterstitialStep interstitialStep;
    String fileId;
    Context context;
    /**
     * Starts true unless the SDK settings disable sound. The toggle flips it, and onPrepared reads
     * it to decide whether to start muted.
     */
    boolean soundOn;
    /**
     * Stays null until onPrepared runs, which is why the toggle checks it before setting the
     * volume.
     */
    MediaPlayer mediaPlayer;

    VideoAdView(ImpressionDetail impressionDetail, String stepName, Context context) {
        super(context);

        this.context = context;
        soundOn = true;
        // The step must be an InterstitialStep, or the cast throws ClassCastException.
        interstitialStep = (InterstitialStep) impressionDetail.getAdStep(stepName);

        if (!MagnetSDK.getSettings().soundEnabled)
            soundOn = false;

        fileId = this.interstitialStep.getStepFile().FileId;
        skipDelay = this.interstitialStep.getUnlockTimeout();
        closeDelay = this.interstitialStep.getUnlockGlobalTimeout();

        FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parentLp.gravity = Gravity.CENTER;
        removeAllViews();
        this.setLayoutParams(parentLp);
        this.setGravity(Gravity.CENTER);

        // set video view
        videoView = new PausableVideoView(context);
        FrameLayout.LayoutParams videoViewLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(videoViewLP);
        // An id is required because the progress ring and the sound toggle use RelativeLayout
        // rules that align to videoView's id. Older API levels fall back to the fixed id 255.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            videoView.setId(View.generateViewId());
        else
            videoView.setId(255);

        // set video controller
        MediaController mediaController = new MediaController(context);
        // The controller stays attached but hidden, so no playback controls appear.
        mediaController.setVisibility(View.GONE);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        addView(videoView);

        // set progressbar
        progressView = new LoadingRingView(context);
        // 40 dp is converted to pixels, for example 80 px at density 2.0. The margins set below
        // are raw pixels.
        LayoutParams progLayoutParams = new LayoutParams(
                (int) (40 * context.getResources().getDisplayMetrics().density),
                (int) (40 * context.getResources().getDisplayMetrics().density));
        progLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
        progLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, videoView.getId());
        progLayoutParams.setMargins(15, 0, 0, 5);
        progressView.textColor = Color.WHITE;
        progressView.setLayoutParams(progLayoutParams);
        addView(progressView);

        // set sound on/off switch
        addView(createSoundToggle(context));

        try {
            String videoAbsPath = SdkUtils.getMagnetFolder(this.context)
                    .toString()
                    + File.separator
                    + interstitialStep.getStepFile().FileId;
            File videoFile = new File(videoAbsPath);
            StringBuilder url;
            // A cached local file takes precedence, and only when it is absent is the remote URL
            // streamed.
            if (videoFile.exists())
                url = new StringBuilder(videoAbsPath);
            else
                url = new StringBuilder(interstitialStep.getStepFile().FileUrl);
            Uri vUri = Uri.parse(url.toString());
            videoView.setVideoURI(vUri);
        } catch (Exception ex) {
            // Any failure while resolving the path or setting the URI is logged, and construction
            // continues without stopping.
            Logger.logMessage("playVideo");
            Logger.logException(ex);
        }

        videoView.requestFocus();
        videoView.setClickable(true);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public final void onPrepared(MediaPlayer mediaplayer) {
                mediaPlayer = mediaplayer;

                int width = mediaplayer.getVideoWidth();
                int height = mediaplayer.getVideoHeight();
                // Muting can only be applied here, because this is the first point where a player
                // exists.
                if (!soundOn)
                    mediaPlayer.setVolume(0,0);
                setVideoSize(videoView, width, height);
                videoView.start();
                // Display time is stored in whole seconds since the epoch.
                interstitialStep.setDisplayTime(System.currentTimeMillis() / 1000L);
                if (isInterstitial()) {
                    // Sends the skip unlock skipDelay ms after playback starts. The null check
                    // means nothing is sent once detach() has cleared the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (null != callback) {
                                callback.onUnlock();
                            }
                        }
                    }, skipDelay);

                    if (null != callback) {
                        callback.onPlaybackStarted();
                    }
                }

                // The countdown runs for the video's full duration in milliseconds, with ticks
                // every 50 ms.
                final long duration = mediaplayer.getDuration();
                // Tick every 50ms to get progress smoothness
                progressTimer = new CountDownTimer(duration, 50) {
                    public final void onTick(long millisUntilFinished) {
                        if (progressView != null) {
                            // Example with duration 10000 and 4500 ms remaining: the cast applies
                            // before the division, so seconds = 4500/1000 = 4. degreePerSecond =
                            // 36 and counter = 4.5, which gives a degree of 162, so the ring
                            // shrinks from 360 toward 0.
                            int seconds = (int) millisUntilFinished / 1000;
                            progressView.setText(String.valueOf(seconds));
                            float counter = (float) millisUntilFinished / 1000f;
                            float degreePerSecond = 360f / ((float) duration / 1000f);
                            float degree = counter * degreePerSecond;
                            progressView.setProgress((int) degree);
                        }
                    }

                    public final void onFinish() {
                        // Playback-finished is reported only while the view is not destroyed,
                        // since detach() clears progressView.
                        if (progressView != null) {
                            progressView.setText("0");
                            progressView.setProgress(0);
                            if (isInterstitial())
                                if (null != callback) {
                                    callback.onPlaybackFinished();
                                }
                        }
                    }
                }.start();
            }
        });

        if (isInterstitial()) {
            // A second unlock is sent closeDelay ms after construction, whether or not the video
            // ever prepares. In the interstitial activity, onUnlock can therefore fire twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (null != VideoAdView.this.callback) {
                        VideoAdView.this.callback.onUnlock();
                    }
                }
            }, closeDelay);
        }
    }

    /**
     * Icons are loaded from the "sound" and "mute" files in the SDK folder. When both files exist,
     * child 0 is the sound icon and child 1 is the mute icon, so the displayed child also records
     * the sound state.
     */
    private ViewSwitcher createSoundToggle(Context context) {
        // Create the sound on button with position to go to
        // the Right inferior corner of the video view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (35 * context.getResources().getDisplayMetrics().density),
                (int) (35 * context.getResources().getDisplayMetrics().density));
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, videoView.getId());
        layoutParams.setMargins(0, 5, 20, 10);
        final ViewSwitcher toggle = new ViewSwitcher(context);
        File soundFile = null;
        // If the SDK folder lookup throws, the file stays null and that icon is skipped.
        try {
            soundFile = new File(SdkUtils.getMagnetFolder(context).toString() + File.separator + "sound");
        } catch (Exception ex) {
        }
        if (soundFile != null && soundFile.exists()) {
            ImageView soundIcon = new ImageView(context);
            soundIcon.setImageBitmap(BitmapFactory.decodeFile(soundFile.getAbsolutePath()));
            toggle.addView(soundIcon);
        }

        File muteFile = null;
        try {
            muteFile = new File(SdkUtils.getMagnetFolder(context).toString() + File.separator + "mute");
        } catch (Exception ex) {
        }
        if (muteFile != null && muteFile.exists()) {
            ImageView muteIcon = new ImageView(context);
            muteIcon.setImageBitmap(BitmapFactory.decodeFile(muteFile.getAbsolutePath()));
            toggle.addView(muteIcon);
        }

        toggle.setVisibility(View.VISIBLE);


        // Show the right icon if sound is allowed or not
        if (soundOn)
            toggle.setDisplayedChild(0);
        else
            toggle.setDisplayedChild(1);

        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Child 0 means sound is on, so a click mutes the player and shows the mute icon.
                if (toggle.getDisplayedChild() == 0) {
                    toggle.setDisplayedChild(1);
                    // the player exists only once the video is prepared
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(0, 0);
                    soundOn = false;
                } else {
                    toggle.setDisplayedChild(0);
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // The restored volume follows the device music volume on a log curve, 1 -
                    // ln(15 - current)/ln(15). For current 5 that is 1 - ln10/ln15 ≈ 0.15. At 15
                    // or above, log1 is 0 and vol is 1. At 0, vol is 0.
                    int maxVolume = 15;
                    final double log1 = (maxVolume - currentVolume > 0) ? Math.log(maxVolume - currentVolume) : 0;
                    final double log2 = Math.log(maxVolume);
                    float vol = (float) (1 - (log1 / log2));
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(vol, vol);
                    soundOn = true;
                }
            }
        });
        toggle.setLayoutParams(layoutParams);
        return toggle;
    }

    /**
     * Stores the video's pixel size on the PausableVideoView, sets the surface to that fixed size
     * and asks for a new layout. Any failure is logged rather than thrown.
     */
    private void setVideoSize(final PausableVideoView videoView, final int width, final int height) {
        videoView.videoWidth = width;
        videoView.videoHeight = height;
        try {
            videoView.getHolder().setFixedSize(width, height);
            videoView.requestLayout();
            videoView.invalidate();
        } catch (Exception ex) {
            Logger.logMessage("setVideoSize");
            Logger.logException(ex);
        }
    }

    @Override
    public final void setAdCallback(AdCallback adCallback) {
        callback = adCallback;
    }

    @Override
    public final void detach() {
        // Clearing progressView makes a pending onFinish skip its reporting. Cancelling the timer
        // stops further ticks.
        progressView = null;
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        progressTimer = null;
        videoView = null;
        callback = null;
    }

    private boolean isInterstitial() {
        // This works because Context.toString() normally begins with the class name, as
        // Object.toString does, so only contexts of MagnetInterstitialActivity and its nested
        // classes match.
        return context.toString().startsWith(MagnetInterstitialActivity.class.getCanonicalName());
    }
}
