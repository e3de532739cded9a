package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import ir.priraro.stubs.AdServerStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagnetInterstitialAdTest {

    /** Records the load callbacks in order. */
    static final class Calls implements MagnetAdLoadListener {
        final List<String> calls = new ArrayList<>();
        File file;

        @Override
        public void onPreload(int iteration, String cid) {
            calls.add("preload " + cid);
        }

        @Override
        public void onReceive() {
            // A null file means there is no download to check.
            calls.add(file == null || file.exists() ? "receive" : "receive before the download");
        }

        @Override
        public void onFail(int code, String message) {
            calls.add(code + " " + message);
        }
    }

    /** Drops the shared instance of an ad class, so each test starts with a new one. */
    static void dropInstance(Class<?> adClass) throws Exception {
        // The field is read by reflection with access forced. Without this, the next test would
        // get the instance, with its listener and state, left by this one.
        Field field = adClass.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle(long millis) {
        // Runs main-looper tasks that fall due within the given time. idle(0) runs only those
        // already due, such as the start of a shown screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MagnetInterstitialActivity open(Application app) {
        // Takes the next started intent off the queue, and fails unless it is for the interstitial
        // screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MagnetInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is built as it would be on a
        // device.
        return Robolectric.buildActivity(MagnetInterstitialActivity.class, intent).setup().get();
    }

    /** Prepares the player of the screen's video, as the platform would once the file opens. */
    static MediaPlayer play(MagnetInterstitialActivity screen, File file) throws Exception {
        PausableVideoView video = ((VideoAdView) screen.adView).videoView;
        assertEquals(file.getPath(), shadowOf(video).getVideoURIString());
        // The shadow player needs media info for the path. The length is 3000 ms, so idling past
        // 3000 ms ends the video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        player.setVolume(1, 1); // as a new player on a device; the shadow starts at 0
        // Calling the view's prepared listener stands for the platform opening the file.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        return player;
    }

    /** A web view has no size under Robolectric, so a press would fall outside it: only the lift is sent. */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void reset() throws Exception {
        // Clears the shown flag that blocks a second show, so the next test can open a screen.
        AdStepLauncher.resetInterstitialShown();
        dropInstance(MagnetInterstitialAd.class);
    }

    @Test
    public void anHtmlAdLoadsShowsOnceUnlocksAndAClickConvertsAndOpensTheLanding() throws Exception {
        Application app = TestHost.app();
        MagnetInterstitialAd ad = MagnetInterstitialAd.create(app);
        Calls calls = new Calls();
        ad.setAdLoadListener(calls);
        try (AdServerStandIn server = TestHost.start()) {
            ad.load("interstitial-html");
            TestHost.waitFor("the ad", () -> !calls.calls.isEmpty());
            assertEquals("[receive]", calls.calls.toString());
            assertTrue(ad.isAdReady());

            ad.show();
            idle(0);
            MagnetInterstitialActivity screen = open(app);
            // While the screen is open, a second show must start nothing.
            ad.show();
            idle(0);
            assertNull("a second show while the screen is open", shadowOf(app).getNextStartedActivity());

            assertEquals(View.INVISIBLE, screen.closeButton.getVisibility());
            // Back is ignored while the close button is hidden.
            screen.onBackPressed();
            assertFalse("back while locked", screen.isFinishing());
            // The page finishing starts the unlock timer, and the close button shows one second
            // later.
            shadowOf((AdWebView) screen.adView).getWebViewClient().onPageFinished((AdWebView) screen.adView, null);
            idle(1000);
            assertEquals("unlocked a second after the page loaded", View.VISIBLE, screen.closeButton.getVisibility());

            tap(screen.adView);
            Intent landing = shadowOf(app).getNextStartedActivity();
            assertEquals("http://www.example.com/landing", landing.getDataString());
            TestHost.waitFor("the conversion", () -> TestHost.requests(server, "/conversion").size() == 1);
            assertTrue(TestHost.requests(server, "/conversion").get(0).getBody().readUtf8()
                    .contains("\"CID\":\"cid-interstitial-html\""));
            AdWebView page = (AdWebView) screen.adView;
            // With no link under the touch, a popup request from the page must return false and
            // open nothing.
            shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
            assertFalse(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, false, null));
            assertNull("a script's popup with no link opens nothing", shadowOf(app).getNextStartedActivity());

            screen.closeButton.performClick();
            assertTrue(screen.isFinishing());
            // Closing clears the shown flag, so the next load and show can open a screen.
            assertFalse(AdStepLauncher.isInterstitialShown());

            ad.load("interstitial-image");
            // The listener is shared, so the image ad's receive is the second entry.
            TestHost.waitFor("the image ad", () -> calls.calls.size() == 2);
            ad.show();
            idle(0);
            // The image creative is loaded as HTML data that holds the image URL.
            assertTrue(shadowOf((AdWebView) open(app).adView).getLastLoadDataWithBaseURL().data.contains("/creatives/image.png"));
        }
    }

    @Test
    public void theServersErrorOrAGenericOneReachesOnFail() throws Exception {
        MagnetInterstitialAd ad = MagnetInterstitialAd.create(TestHost.app());
        Calls calls = new Calls();
        ad.setAdLoadListener(calls);
        try (AdServerStandIn server = TestHost.start()) {
            ad.load("no-such-unit");
            TestHost.waitFor("the error", () -> !calls.calls.isEmpty());
        }
        // A second server whose only impression file is empty.
        File data = temp.newFolder();
        Files.createDirectory(data.toPath().resolve("impressions"));
        Files.writeString(data.toPath().resolve("impressions/empty.json"), "{}");
        try (AdServerStandIn server = AdServerStandIn.start(data)) {
            ad.load("empty");
            TestHost.waitFor("the second error", () -> calls.calls.size() == 2);
        }
        assertEquals("[400 Unknown AdUnitId, -1 unexpected error occurred]", calls.calls.toString());
        assertFalse(ad.isAdReady());
    }

    @Test
    public void aVideoAdPlaysWithItsSoundToggleConvertsWhenWatchedAndMovesToTheEndCard() throws Exception {
        Application app = TestHost.app();
        MagnetInterstitialAd ad = MagnetInterstitialAd.create(app);
        Calls calls = new Calls();
        // onReceive checks this file, so a receive that comes before the video is on disk shows up
        // in the calls.
        calls.file = new File(SdkUtils.getMagnetFolder(app), "video.mp4");
        ad.setAdLoadListener(calls);
        try (AdServerStandIn server = TestHost.start()) {
            MagnetSDK.initialize(app);
            File mute = new File(calls.file.getParent(), "mute");
            // initialize downloads the sound icons that the video screen uses.
            TestHost.waitFor("the sound icons", () -> mute.exists() && new File(mute.getParent(), "sound").exists());
            ad.load("interstitial-video");
            TestHost.waitFor("the ad", () -> !calls.calls.isEmpty());
            assertEquals("[receive]", calls.calls.toString());
            ad.show();
            idle(0);
            MagnetInterstitialActivity screen = open(app);
            MediaPlayer player = play(screen, calls.file);
            PausableVideoView video = ((VideoAdView) screen.adView).videoView;
            video.performClick();
            video.performClick();
            assertEquals("a tap pauses", ShadowVideoView.PAUSE, shadowOf(video).getPrevVideoState());
            assertEquals("a second tap plays on", ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

            View toggle = ((VideoAdView) screen.adView).getChildAt(2);
            ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
            toggle.performClick();
            assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
            toggle.performClick();
            assertTrue(shadowOf(player).getLeftVolume() > 0);

            // One second in, the close button shows, but no conversion is sent yet because the
            // video has not ended.
            idle(1000);
            assertEquals(View.VISIBLE, screen.closeButton.getVisibility());
            assertTrue(TestHost.requests(server, "/conversion").isEmpty());
            // Another 2100 ms makes 3100, past the 3000 ms video. The screen finishes, the
            // conversion is sent and step "1" opens as the end card.
            idle(2100);
            assertTrue(screen.isFinishing());
            TestHost.waitFor("the conversion", () -> TestHost.requests(server, "/conversion").size() == 1);
            MagnetInterstitialActivity endCard = open(app);
            assertEquals("1", endCard.adStepKey);

            tap(endCard.adView);
            assertEquals("https://www.example.com/apps/com.example.advertised",
                    shadowOf(app).getNextStartedActivity().getDataString());
            TestHost.waitFor("the end card's conversion", () -> TestHost.requests(server, "/conversion").size() == 2);
            endCard.replayButton.performClick();
            // Replay starts the screen again at step "0".
            assertEquals("0", shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_ADSTEP_KEY"));
        }
    }

    @Test
    public void aStepWithoutAConversionEventOpensItsLinkAndOneWithoutAViewClosesTheScreen() throws Exception {
        Application app = TestHost.app();
        MagnetInterstitialAd ad = MagnetInterstitialAd.create(app);
        Calls calls = new Calls();
        ad.setAdLoadListener(calls);
        File data = temp.newFolder();
        Files.createDirectory(data.toPath().resolve("impressions"));
        // Fields shared by both first steps. Neither has a Conversion field.
        String step = "\"StepType\":\"Interstitial\",\"NextStep\":\"0\",\"FullScreen\":true,\"Orientation\":\"Portrait\"";
        Files.writeString(data.toPath().resolve("impressions/no-conversion.json"), "{\"Cid\":\"cid-1\",\"AdSteps\":{"
                + "\"0\":{" + step + ",\"Format\":\"2\",\"StepFile\":{\"FileUrl\":\"http://srv.assets.example/page.html\"}},"
                + "\"1\":{\"StepType\":\"Url\",\"Format\":\"0\",\"TargetLink\":\"http://www.example.com/landing\"}}}");
        Files.writeString(data.toPath().resolve("impressions/no-view.json"),
                "{\"Cid\":\"cid-2\",\"AdSteps\":{\"0\":{" + step + ",\"Format\":\"0\"}}}");
        try (AdServerStandIn server = AdServerStandIn.start(data)) {
            ad.load("no-conversion");
            TestHost.waitFor("the ad", () -> !calls.calls.isEmpty());
            ad.show();
            idle(0);
            MagnetInterstitialActivity screen = open(app);
            shadowOf((AdWebView) screen.adView).getWebViewClient().onPageFinished((AdWebView) screen.adView, null);
            idle(1000);
            tap(screen.adView);
            assertEquals("http://www.example.com/landing", shadowOf(app).getNextStartedActivity().getDataString());
            assertTrue(TestHost.requests(server, "/conversion").isEmpty());
            screen.closeButton.performClick();

            ad.load("no-view");
            TestHost.waitFor("the second ad", () -> calls.calls.size() == 2);
            ad.show();
            idle(0);
            assertTrue(open(app).isFinishing());
        }
        assertEquals("[receive, receive]", calls.calls.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCountdownRingStacksTheLinesOfItsText() {
        LoadingRingView ring = new LoadingRingView(TestHost.app());
        ring.layout(0, 0, 200, 200);
        ring.setText("1\n2");
        List<Float> lines = new ArrayList<>();
        // drawText is overridden to record each line's baseline. Two lines must give two calls,
        // with the second one lower.
        ring.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lines.add(y);
            }
        });
        assertEquals(2, lines.size());
        assertTrue("the second line below the first", lines.get(0) < lines.get(1));
    }
}
