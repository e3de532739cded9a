package ir.priraro.sdk;

import static ir.priraro.sdk.MagnetInterstitialAdTest.idle;
import static ir.priraro.sdk.MagnetInterstitialAdTest.open;
import static ir.priraro.sdk.MagnetInterstitialAdTest.play;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;

import ir.priraro.facade.MagnetB4A_Facade;
import ir.priraro.stubs.AdServerStandIn;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagnetB4A_FacadeTest {

    /** The user waits for the close button and taps it. */
    static void closeWhenUnlocked(MagnetInterstitialActivity screen) {
        idle(5000);
        screen.closeButton.performClick();
    }

    @Test
    public void everyStaticReachesTheSdkAndItsEventsReachTheBA() throws Exception {
        TestHost.app();
        FrameLayout container = MagnetMRectAdTest.container();
        Activity activity = (Activity) container.getContext();
        BA ba = new BA(activity);
        try (AdServerStandIn server = TestHost.start()) {
            MagnetB4A_Facade.Initialize(ba);
            MagnetB4A_Facade.SetTestMode(true);
            MagnetB4A_Facade.SetSound(false);
            MagnetB4A_Facade.SetTargetRestriction(TargetRestriction.ChildSafe);
            MagnetB4A_Facade.LoadInterstitial(ba, "interstitial-html");
            TestHost.waitFor("onadavailable", () -> ba.events.contains("onadavailable"));
            // Flags set before the load travel as query parameters of the first impression
            // request.
            RecordedRequest impression = TestHost.requests(server, "/impression").get(0);
            assertEquals("true", impression.getRequestUrl().queryParameter("TestMode"));
            assertEquals("ChildSafe", impression.getRequestUrl().queryParameter("TargetRestriction"));
            MagnetB4A_Facade.ShowInterstitial(ba);
            idle(0);
            closeWhenUnlocked(open(activity.getApplication()));

            // An unknown unit must raise onadreceivefail. This happens before manual loading is
            // turned on, so the load is a normal one.
            MagnetB4A_Facade.LoadRewardAd(ba, "no-such-unit");
            TestHost.waitFor("onadreceivefail", () -> ba.events.contains("onadreceivefail"));
            // After EnableManualLoading the load stops at onpreload, and RetrieveData fetches the
            // rest.
            MagnetB4A_Facade.EnableManualLoading(ba);
            MagnetB4A_Facade.LoadRewardAd(ba, "reward-video");
            TestHost.waitFor("onpreload", () -> ba.events.contains("onpreload"));
            // Cleared so the wait below sees the onadavailable raised by RetrieveData, not the one
            // left from the interstitial.
            ba.events.clear();
            MagnetB4A_Facade.RetrieveData(ba);
            TestHost.waitFor("onadavailable", () -> ba.events.contains("onadavailable"));

            MagnetB4A_Facade.showRewardAd(ba);
            idle(0);
            // Closing the reward screen early fails the reward.
            closeWhenUnlocked(open(activity.getApplication()));
            TestHost.waitFor("onrewardfailed", () -> ba.events.contains("onrewardfailed"));
            // The early close leaves one more interstitial screen started. It is opened and closed
            // so that the next open() reads the new show's intent.
            closeWhenUnlocked(open(activity.getApplication()));
            MagnetB4A_Facade.showRewardAd(ba);
            idle(0);
            play(open(activity.getApplication()), new File(SdkUtils.getMagnetFolder(activity), "video.mp4"));
            // 3100 ms passes the 3000 ms length that play() gives the video, so the video ends and
            // the reward is paid.
            idle(3100);
            TestHost.waitFor("onrewardsuccessful", () -> ba.events.contains("onrewardsuccessful"));

            MagnetB4A_Facade.LoadMRect(ba, "mrect", container, MagnetB4A_Facade.SIZE_160_600);
            MagnetB4A_Facade.LoadMobileBanner(ba, "banner", container);
            // Three impression requests came before, so the MRect and banner requests are at
            // indexes 3 and 4.
            TestHost.waitFor("the MRect and banner requests", () -> TestHost.requests(server, "/impression").size() == 5);
            List<RecordedRequest> requests = TestHost.requests(server, "/impression");
            assertEquals("160", requests.get(3).getRequestUrl().queryParameter("AdWidth"));
            assertEquals("600", requests.get(3).getRequestUrl().queryParameter("AdHeight"));
            assertEquals("MobileBanner", requests.get(4).getRequestUrl().queryParameter("AdType"));
        }
    }
}
