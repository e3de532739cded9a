/*
 * Plays a full-screen step's video, with a countdown wheel at the bottom left and a sound toggle
 * at the bottom right. It prefers a copy already saved in the SDK folder and otherwise streams the
 * file's URL. The constructor builds the three children and wires the player; once the player is
 * prepared, playback starts, the display time is recorded and a 50 ms countdown drives the wheel.
 * Inside the interstitial activity, a listener supplied through onResult hears of playback start,
 * timeouts and the end of the video. onComplete drops that listener and the views and cancels the
 * countdown, so callbacks still pending do nothing.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import java.io.File;

class AdVideoView extends RelativeLayout implements DownloadCallback {
    AdVideoPlayer videoView;
    FullScreenStep detail;
    AdPlaybackListener listener;
    AdProgressView progressView;
    MediaPlayer mediaPlayer;
    CountDownTimer countdownTimer;
    long showDelay;
    long closeDelay;
    String videoFileName;
    boolean soundOn = true;
    Context context;

    AdVideoView(ImpressionDetail impression, String key, Context context) {
        super(context);
        this.context = context;
        // The cast means a step of any other type makes the constructor throw a
        // ClassCastException.
        detail = (FullScreenStep) impression.getAdStep(key);

        // The global setting only chooses the starting state; the toggle can still turn sound back
        // on.
        if (!MagnetSDK.getSettings().isSoundEnabled())
            soundOn = false;

        videoFileName = detail.getStepFile().getFileId();
        // showDelay is the unlock timeout, counted from when playback starts; closeDelay is the
        // global timeout, counted from construction.
        showDelay = detail.getUnlockTimeout();
        closeDelay = detail.getUnlockGlobalTimeout();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        removeAllViews();
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        // The video view must be added first, because the wheel and the toggle align to its id and
        // initVideo uses the field it sets.
        addView(createVideoView(context));
        addView(createProgressView(context));
        addView(createSoundToggle(context));

        initVideo();

        // If inside interstitial, notify the listener once the global timeout has passed.
        if (isInterstitial()) {
            // This runs even if the video never prepares, so onTimeout still arrives after
            // closeDelay; if no listener is set by then, nothing is sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onTimeout();
                }
            }, closeDelay);
        }
    }

    private void initVideo() {
        try {
            String videoPath = MagnetUtils.getMagnetFolder(context).toString() + File.separator + detail.getStepFile().getFileId();

            if (!(new File(videoPath)).exists())
                // video file not yet downloaded, serve online
                videoPath = detail.getStepFile().getFileUrl();

            Uri videoUri = Uri.parse(videoPath);
            // A failure here is only logged; the listeners below are still set, and the view is
            // left with no playable source.
            videoView.setVideoURI(videoUri);
        } catch (Exception e) {
            Logger.logException(e);
        }
        videoView.requestFocus();
        videoView.setClickable(true);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Kept so the sound toggle can change the volume; until this runs, a toggle click
                // only swaps the icon and the flag.
                AdVideoView.this.mediaPlayer = mediaPlayer;

                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                if (!soundOn)
                    AdVideoView.this.mediaPlayer.setVolume(0, 0);

                videoView.setVideoDimensions(videoWidth, videoHeight);
                videoView.start();

                // Record when the video started displaying.
                detail.setDisplayTime(MagnetUtils.getUnixTime());

                // If inside interstitial, handle showDelay.
                if (isInterstitial()) {
                    // A second onTimeout after showDelay from the start of playback, separate from
                    // the one posted with closeDelay in the constructor.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener)
                                listener.onTimeout();
                        }
                    }, showDelay);

                    if (null != listener)
                        listener.onPlaybackStarted();
                }

                final long totalDuration = mediaPlayer.getDuration();
                // Ticks every 50 ms over the duration the player reports; the timer is not tied to
                // the player's position.
                countdownTimer = new CountDownTimer(totalDuration, 50) {
                    public void onTick(long millisUntilFinished) {
                        if (progressView != null) {
                            // Show time left
                            int secondsLeft = (int) millisUntilFinished / 1000;
                            // The int cast applies to the milliseconds before the division, so the
                            // result truncates: 7,450 ms left shows 7.
                            progressView.setLabel(String.valueOf(secondsLeft));

                            // Show progress in wheel.
                            float pastUnits = millisUntilFinished / 1000.0f;
                            // The angle follows time remaining: with 20,000 ms total each second
                            // is 18 degrees, so 5,000 ms left gives 5 × 18 = 90 degrees, and the
                            // wheel shrinks from 360 toward 0.
                            float angle = 360.0f / (totalDuration / 1000.0f); // Angle for each unit.
                            progressView.setProgressAngle((int) (pastUnits * angle));
                        }
                    }

                    public void onFinish() { // The video has finished playing.
                        // A null progress view means onComplete already ran, so neither the reset
                        // nor onDisplayFinished happens after teardown.
                        if (progressView != null) {
                            progressView.setLabel("0");
                            progressView.setProgressAngle(0);


                            // If inside interstitial, handle close.
                            if (isInterstitial())
                                if (null != listener)
                                    listener.onDisplayFinished();
                        }
                    }
                }.start();
            }
        });
    }


    private VideoView createVideoView(Context context) {
        videoView = new AdVideoPlayer(context);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The fixed id gives the sibling views' RelativeLayout rules an anchor to align against.
        videoView.setId(0xFF);
        MediaController mediaController = new MediaController(context);
        mediaController.setVisibility(View.GONE);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        return videoView;
    }

    private AdProgressView createProgressView(Context context) {
        progressView = new AdProgressView(context);
        // A 40 dp square, converted to pixels by screen density; the margins below are raw pixels
        // and are not scaled.
        LayoutParams params = new LayoutParams((int) (40 * context.getResources().getDisplayMetrics().density), (int) (40 * context.getResources().getDisplayMetrics().density));
        params.addRule(ALIGN_BOTTOM, videoView.getId());
        params.addRule(ALIGN_LEFT, videoView.getId());
        params.setMargins(15, 0, 0, 5);
        progressView.setColor(Color.WHITE);
        progressView.setLayoutParams(params);
        return progressView;
    }

    private ViewSwitcher createSoundToggle(final Context context) {
        LayoutParams params = new LayoutParams((int) (35 * context.getResources().getDisplayMetrics().density), (int) (35 * context.getResources().getDisplayMetrics().density));
        params.addRule(ALIGN_BOTTOM, videoView.getId());
        params.addRule(ALIGN_RIGHT, videoView.getId());
        params.setMargins(0, 5, 20, 10);
        final ViewSwitcher viewSwitcher = new ViewSwitcher(context);
        // Icons are read from files named sound and mute in the SDK folder, and a missing file
        // leaves that icon out. The child indices below expect both icons, with sound at 0 and
        // mute at 1.
        File iconSound = new File(MagnetUtils.getMagnetFolder(context).toString() + File.separator + "sound");
        if (iconSound.exists()) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(BitmapFactory.decodeFile(iconSound.getAbsolutePath()));
            viewSwitcher.addView(imageView);
        }

        File iconMute = new File(MagnetUtils.getMagnetFolder(context).toString() + File.separator + "mute");
        if (iconMute.exists()) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(BitmapFactory.decodeFile(iconMute.getAbsolutePath()));
            viewSwitcher.addView(imageView);
        }
        viewSwitcher.setVisibility(View.VISIBLE);
        if (soundOn)
            viewSwitcher.setDisplayedChild(0);
        else viewSwitcher.setDisplayedChild(1);

        viewSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When child 0 is showing, sound is on and a click mutes it; otherwise the click
                // restores sound at the device's current music-stream volume.
                if (viewSwitcher.getDisplayedChild() == 0) {
                    viewSwitcher.setDisplayedChild(1);
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(0, 0);
                    soundOn = false;
                } else {
                    viewSwitcher.setDisplayedChild(0);
                    AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    applyVolume(volume);
                    soundOn = true;
                }
            }
        });
        viewSwitcher.setLayoutParams(params);
        return viewSwitcher;
    }

    /**
     * Maps a stream volume level onto the player's gain from 0 to 1 on a log curve, with a fixed
     * maximum of 15. Volume 5 gives 1 − ln 10 / ln 15 ≈ 0.15, and volume 0 gives 0. Volume 14 or
     * higher gives 1, because the log term is then zero or skipped.
     */
    private void applyVolume(int value) {
        int maxVolume = 15;
        double maxLog = Math.log(maxVolume);
        double logPortion = 0;

        if (maxVolume - value > 0)
            logPortion = Math.log(maxVolume - value);
        float volume = (float) (1 - logPortion / maxLog);
        if (mediaPlayer != null)
            mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void onResult(AdPlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        // Nulling the progress view also stops onFinish from reporting, and cancelling the timer
        // stops further ticks. Timeout runnables stay queued but find no listener.
        progressView = null;
        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = null;
        videoView = null;
        listener = null;
    }

    /**
     * True when the hosting context's string form begins with the interstitial activity's
     * canonical class name, as the default toString of an instance of that class does. Every
     * interstitial-only branch depends on this check.
     */
    private boolean isInterstitial() {
        return context.toString().startsWith(MagnetInterstitialActivity.class.getCanonicalName());
    }
}
