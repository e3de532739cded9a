package ir.priraro.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import anywheresoftware.b4a.BA;

import ir.priraro.facade.MagnetB4A_Facade;
import ir.priraro.sdk.TestHost;
import ir.priraro.stubs.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A B4A app, under Robolectric: it calls MagnetB4A_Facade with its BA (the host stand-in) and
 * prints the events raised on it.
 */
@RunWith(RobolectricTestRunner.class)
public class B4AAppExample {

    @Test
    public void run() throws Exception {
        TestHost.app();
        try (AdServerStandIn server = TestHost.start()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BA ba = new BA(activity);
            MagnetB4A_Facade.Initialize(ba);
            MagnetB4A_Facade.LoadInterstitial(ba, "interstitial-image");
            // Events arrive asynchronously on the BA; waiting before the second load keeps the
            // interstitial's event first in the list.
            TestHost.waitFor("an event", () -> !ba.events.isEmpty());
            MagnetB4A_Facade.LoadRewardAd(ba, "no-such-unit");
            // Counts any event the second load raises, whatever its kind.
            TestHost.waitFor("a second event", () -> ba.events.size() > 1);
            System.out.println("B4A app: events raised on the BA " + ba.events);

            MagnetB4A_Facade.ShowInterstitial(ba);
            TestHost.waitFor("the screen", () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            // Reuses the Android example's screen printing and close tap, so every host reports
            // the screen the same way.
            AndroidAppExample.printScreen("B4A app", shadowOf(activity.getApplication()).getNextStartedActivity());
        }
    }
}
