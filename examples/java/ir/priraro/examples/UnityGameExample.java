package ir.priraro.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import ir.priraro.facade.MagnetUnityFacade;
import ir.priraro.sdk.TestHost;
import ir.priraro.stubs.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A Unity game, under Robolectric: it calls MagnetUnityFacade from its activity and prints the
 * messages sent to its GameObject through UnityPlayer (the host stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void run() throws Exception {
        TestHost.app();
        try (AdServerStandIn server = TestHost.start()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MagnetUnityFacade.Initialize(activity);
            // Set before the first load, so the messages it causes go to the GameObject named here
            // and are recorded in UnityPlayer.messages.
            MagnetUnityFacade.setUnityAdListener(activity, "MagnetAds");
            MagnetUnityFacade.LoadInterstitial(activity, "reward-video");
            // Waits for the load's first message only; its kind is not checked.
            TestHost.waitFor("a message", () -> !UnityPlayer.messages.isEmpty());
            System.out.println("Unity game: messages " + UnityPlayer.messages
                    + ", IsAdReady " + MagnetUnityFacade.IsAdReady(activity));

            MagnetUnityFacade.ShowInterstitial(activity);
            TestHost.waitFor("the screen", () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            AndroidAppExample.printScreen("Unity game", shadowOf(activity.getApplication()).getNextStartedActivity());
            // printScreen has already tapped close; the reward message is the second one expected.
            TestHost.waitFor("the reward message", () -> UnityPlayer.messages.size() > 1);
            System.out.println("Unity game: messages " + UnityPlayer.messages);
        }
    }
}
