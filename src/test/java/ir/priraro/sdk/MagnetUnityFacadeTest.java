package ir.priraro.sdk;

import static ir.priraro.sdk.MagnetB4A_FacadeTest.closeWhenUnlocked;
import static ir.priraro.sdk.MagnetInterstitialAdTest.idle;
import static ir.priraro.sdk.MagnetInterstitialAdTest.open;
import static ir.priraro.sdk.MagnetInterstitialAdTest.play;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import ir.priraro.facade.MagnetUnityFacade;
import ir.priraro.stubs.AdServerStandIn;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MagnetUnityFacadeTest {

    /**
     * Returns the newest message sent to UnityPlayer, and throws if none has been sent yet.
     */
    static String last() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void everyStaticReachesTheSdkAndItsMessagesReachTheGameObject() throws Exception {
        TestHost.app();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (AdServerStandIn server = TestHost.start()) {
            MagnetUnityFacade.Initialize(activity);
            MagnetUnityFacade.SetTestMode(true);
            MagnetUnityFacade.SetSound(false);
            MagnetUnityFacade.SetTargetRestriction(TargetRestriction.ChildSafe);
            // The listener is set before the first load so that load's FAILED is delivered to the
            // "MagnetAds" game object.
            MagnetUnityFacade.setUnityAdListener(activity, "MagnetAds");
            MagnetUnityFacade.LoadInterstitial(activity, "no-such-unit");
            TestHost.waitFor("FAILED", () -> UnityPlayer.messages.size() == 1);
            assertEquals("MagnetAds.onMagnetEventReceived(FAILED)", last());
            // The settings made above must appear as query parameters on the impression request.
            RecordedRequest impression = TestHost.requests(server, "/impression").get(0);
            assertEquals("true", impression.getRequestUrl().queryParameter("TestMode"));
            assertEquals("ChildSafe", impression.getRequestUrl().queryParameter("TargetRestriction"));

            // With manual loading on, a load only preloads: IsAdReady stays "false" until
            // RetrieveData reports RECEIVED.
            MagnetUnityFacade.EnableManualLoading(activity);
            MagnetUnityFacade.LoadInterstitial(activity, "reward-video");
            TestHost.waitFor("PRELOADED", () -> UnityPlayer.messages.size() == 2);
            assertEquals("MagnetAds.onMagnetEventReceived(PRELOADED)", last());
            assertEquals("false", MagnetUnityFacade.IsAdReady(activity));
            MagnetUnityFacade.RetrieveData(activity);
            TestHost.waitFor("RECEIVED", () -> UnityPlayer.messages.size() == 3);
            assertEquals("MagnetAds.onMagnetEventReceived(RECEIVED)", last());
            assertEquals("true", MagnetUnityFacade.IsAdReady(activity));

            MagnetUnityFacade.ShowInterstitial(activity);
            idle(0);
            closeWhenUnlocked(open(activity.getApplication()));
            // Closing this first show once it unlocks, before the video has played, yields
            // REWARDFAILED.
            TestHost.waitFor("REWARDFAILED", () -> UnityPlayer.messages.size() == 4);
            assertEquals("MagnetAds.onMagnetEventReceived(REWARDFAILED)", last());
            closeWhenUnlocked(open(activity.getApplication()));
            MagnetUnityFacade.ShowInterstitial(activity);
            idle(0);
            play(open(activity.getApplication()), new File(SdkUtils.getMagnetFolder(activity), "video.mp4"));
            idle(3100);
            TestHost.waitFor("REWARDSUCCESSFUL", () -> UnityPlayer.messages.size() == 5);
            // The reward message carries the tracking and token values after the event name,
            // separated by "|".
            assertEquals("MagnetAds.onMagnetEventReceived(REWARDSUCCESSFUL|track-cid-reward-video-0|token-cid-reward-video-0)", last());
        }
    }
}
