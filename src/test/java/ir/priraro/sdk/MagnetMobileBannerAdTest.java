package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import ir.priraro.stubs.AdServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MagnetMobileBannerAdTest {

    @After
    public void resetConfirmation() {
        // The setting outlives the test, and the confirmation test turns it on through initialize.
        MagnetSDK.getSettings().clickConfirmation = false;
    }

    /** Loads the banner unit; asserts the file shown and returns its view. */
    static AdWebView load(Application app, FrameLayout container, String file) throws InterruptedException {
        MagnetMobileBannerAd.create(app).load("banner", container);
        AdWebView view = MagnetMRectAdTest.shown(container);
        assertEquals("http://srv.assets.example/creatives/" + file, shadowOf(view).getLastLoadedUrl());
        return view;
    }

    @Test
    public void loadShowsThePortraitFileAndOneTapConvertsWithoutConfirmation() throws Exception {
        Application app = TestHost.app();
        FrameLayout container = MagnetMRectAdTest.container();
        try (AdServerStandIn server = TestHost.start()) {
            MagnetMRectAdTest.tap(load(app, container, "banner-portrait.html"), 20, 20);
            assertEquals("http://www.example.com/banner", shadowOf(app).getNextStartedActivity().getDataString());
            TestHost.waitFor("the conversion", () -> TestHost.requests(server, "/conversion").size() == 1);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheLandscapeFileShows() throws Exception {
        Application app = TestHost.app();
        try (AdServerStandIn server = TestHost.start()) {
            load(app, MagnetMRectAdTest.container(), "banner-landscape.html");
        }
    }

    @Test
    public void withConfirmationConfiguredTheFirstTapShowsItAndTheSecondConverts() throws Exception {
        Application app = TestHost.app();
        FrameLayout container = MagnetMRectAdTest.container();
        try (AdServerStandIn server = TestHost.start()) {
            // initialize fetches the configuration that turns confirmation on, together with the
            // overlay file.
            MagnetSDK.initialize(app);
            File overlay = new File(SdkUtils.getMagnetFolder(app), "bannerConfirmPortrait");
            TestHost.waitFor("the configuration and its assets", overlay::exists);
            MagnetMRectAdTest.tap(load(app, container, "banner-portrait.html"), 20, 20);
            // 300 ms lets the confirmation appear. No activity is started yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNull(shadowOf(app).getNextStartedActivity());
            // The confirmation sits over the ad as the container's second child.
            assertTrue(container.getChildAt(1) instanceof ConfirmWebView);

            MagnetMRectAdTest.tap(container.getChildAt(1), 20, 20);
            assertEquals("http://www.example.com/banner", shadowOf(app).getNextStartedActivity().getDataString());
            TestHost.waitFor("the conversion", () -> TestHost.requests(server, "/conversion").size() == 1);
            // A second later the confirmation is removed, leaving only the ad.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(1, container.getChildCount());
        }
    }
}
