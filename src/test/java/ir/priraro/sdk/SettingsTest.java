package ir.priraro.sdk;

import static ir.priraro.sdk.MagnetInterstitialAdTest.idle;
import static ir.priraro.sdk.MagnetInterstitialAdTest.open;
import static ir.priraro.sdk.MagnetInterstitialAdTest.play;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import ir.priraro.stubs.AdServerStandIn;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The settings live in MagnetSDK across tests, so each is put back to its default: test mode
     * off, no restriction, sound on. The shown-interstitial flag and the ad instance are also
     * cleared so the next test can show again.
     */
    @After
    public void reset() throws Exception {
        MagnetSDK.getSettings().setTestMode(false);
        MagnetSDK.getSettings().setTargetRestriction(null);
        MagnetSDK.getSettings().setSound(true);
        AdStepLauncher.resetInterstitialShown();
        MagnetInterstitialAdTest.dropInstance(MagnetInterstitialAd.class);
    }

    @Test
    public void testModeAndTargetRestrictionReachTheRequestAndSoundOffStartsAVideoMuted() throws Exception {
        Application app = TestHost.app();
        MagnetSDK.getSettings().setTestMode(true);
        MagnetSDK.getSettings().setTargetRestriction(TargetRestriction.ChildSafe);
        MagnetSDK.getSettings().setSound(false);
        MagnetInterstitialAd ad = MagnetInterstitialAd.create(app);
        MagnetInterstitialAdTest.Calls calls = new MagnetInterstitialAdTest.Calls();
        ad.setAdLoadListener(calls);
        try (AdServerStandIn server = TestHost.start()) {
            ad.load("interstitial-video");
            // Any load callback ends the wait; only the impression request's parameters are
            // checked.
            TestHost.waitFor("the ad", () -> !calls.calls.isEmpty());
            HttpUrl request = TestHost.requests(server, "/impression").get(0).getRequestUrl();
            assertEquals("true", request.queryParameter("TestMode"));
            assertEquals("ChildSafe", request.queryParameter("TargetRestriction"));

            ad.show();
            idle(0);
            MediaPlayer player = play(open(app), new File(SdkUtils.getMagnetFolder(app), "video.mp4"));
            // With sound off, both channels must be exactly 0 once the video plays.
            assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
            assertEquals(0f, shadowOf(player).getRightVolume(), 0f);
        }
    }
}
