package ir.priraro.sdk;

import static ir.priraro.sdk.MagnetInterstitialAdTest.idle;
import static ir.priraro.sdk.MagnetInterstitialAdTest.open;
import static ir.priraro.sdk.MagnetInterstitialAdTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ir.priraro.stubs.AdServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagnetRewardAdTest {

    /**
     * Both outcomes go into one list, so each test checks that exactly one of them happened.
     */
    final List<String> rewards = new ArrayList<>();
    final MagnetRewardListener listener = new MagnetRewardListener() {
        @Override
        public void onRewardSuccessful(String verificationToken, String trackingId) {
            rewards.add(verificationToken + " " + trackingId);
        }

        @Override
        public void onRewardFail(int code, String message) {
            rewards.add(code + " " + message);
        }
    };

    @After
    public void reset() throws Exception {
        AdStepLauncher.resetInterstitialShown();
        // Without this, the next test would get this test's reward ad and its state.
        MagnetInterstitialAdTest.dropInstance(MagnetRewardAd.class);
    }

    /** Loads the reward video and shows it, its video prepared to play for 3 seconds. */
    MagnetInterstitialActivity show(Application app) throws Exception {
        MagnetRewardAd ad = MagnetRewardAd.create(app);
        MagnetInterstitialAdTest.Calls calls = new MagnetInterstitialAdTest.Calls();
        ad.setAdLoadListener(calls);
        ad.load("reward-video");
        TestHost.waitFor("the ad", () -> !calls.calls.isEmpty());
        // The reward listener is given with show, not with load.
        ad.show(listener);
        idle(0);
        MagnetInterstitialActivity screen = open(app);
        play(screen, new File(SdkUtils.getMagnetFolder(app), "video.mp4"));
        return screen;
    }

    @Test
    public void aWatchedVideoPaysTheRewardWithTheConversionsTokenAndTrackingId() throws Exception {
        Application app = TestHost.app();
        try (AdServerStandIn server = TestHost.start()) {
            show(app);
            // 3100 ms passes the 3000 ms video, so it ends fully watched.
            idle(3100);
            TestHost.waitFor("the reward", () -> !rewards.isEmpty());
        }
        // Both values come from the server's conversion reply, and the reward passes them on.
        assertEquals("[token-cid-reward-video-0 track-cid-reward-video-0]", rewards.toString());
    }

    @Test
    public void closingBeforeTheVideoEndsFailsTheReward() throws Exception {
        Application app = TestHost.app();
        try (AdServerStandIn server = TestHost.start()) {
            MagnetInterstitialActivity screen = show(app);
            // One second in, before the 3000 ms end: closing must fail the reward with code 1 and
            // send no conversion.
            idle(1000);
            screen.closeButton.performClick();
            idle(0);
            assertTrue(screen.isFinishing());
            assertTrue(TestHost.requests(server, "/conversion").isEmpty());
        }
        assertEquals("[1 User closes the reward ad]", rewards.toString());
    }

    @Test
    public void manualLoadingPreloadsFirstAndDownloadsTheVideoOnRetrieveData() throws Exception {
        MagnetRewardAd ad = MagnetRewardAd.create(TestHost.app());
        MagnetInterstitialAdTest.Calls calls = new MagnetInterstitialAdTest.Calls();
        ad.setAdLoadListener(calls);
        // Set before load, so the load stops at preload.
        ad.enableManualLoading();
        try (AdServerStandIn server = TestHost.start()) {
            ad.load("reward-video");
            TestHost.waitFor("the preload", () -> !calls.calls.isEmpty());
            // Half a second with no video request shows that the download waits for retrieveData.
            idle(500);
            assertTrue(TestHost.requests(server, "/video.mp4").isEmpty());
            assertEquals("[preload cid-reward-video]", calls.calls.toString());

            ad.retrieveData();
            TestHost.waitFor("the ad", () -> calls.calls.size() == 2);
            assertEquals(1, TestHost.requests(server, "/video.mp4").size());
        }
        assertEquals("receive", calls.calls.get(1));
        assertTrue(ad.isAdReady());
    }
}
