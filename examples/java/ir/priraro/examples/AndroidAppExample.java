package ir.priraro.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import ir.priraro.sdk.MagnetAdLoadListener;
import ir.priraro.sdk.MagnetInterstitialActivity;
import ir.priraro.sdk.MagnetInterstitialAd;
import ir.priraro.sdk.MagnetSDK;
import ir.priraro.sdk.TestHost;
import ir.priraro.stubs.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An Android app, under Robolectric, that initialises the SDK, then loads and shows an
 * interstitial from the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidAppExample {

    @Test
    public void run() throws Exception {
        TestHost.app();
        try (AdServerStandIn server = TestHost.start()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MagnetSDK.initialize(activity);

            final List<String> events = new ArrayList<>();
            MagnetInterstitialAd ad = MagnetInterstitialAd.create(activity);
            ad.setAdLoadListener(new MagnetAdLoadListener() {
                @Override
                public void onPreload(int impressionId, String message) {
                    events.add("onPreload " + message);
                }

                @Override
                public void onReceive() {
                    events.add("onReceive");
                }

                @Override
                public void onFail(int code, String message) {
                    events.add("onFail " + code + " " + message);
                }
            });
            ad.load("interstitial-html");
            // Loading is asynchronous; any of the three callbacks ends the wait, so the printed
            // list may hold a preload, a receive or a failure.
            TestHost.waitFor("the ad", () -> !events.isEmpty());
            System.out.println("Android app: load events " + events + ", isAdReady " + ad.isAdReady());

            ad.show();
            // The SDK starts the ad screen by intent; Robolectric only records it on the
            // application, so peek waits without taking it and the next line takes it.
            TestHost.waitFor("the screen", () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            printScreen("Android app", shadowOf(activity.getApplication()).getNextStartedActivity());
        }
    }

    /** Opens the ad screen the SDK asked for, as Android would, and prints what it shows. */
    static void printScreen(String host, Intent intent) {
        // Robolectric does not start recorded intents, so the screen is built here from that
        // intent and its extras.
        Activity screen = Robolectric.buildActivity(MagnetInterstitialActivity.class, intent).setup().get();
        StringBuilder views = new StringBuilder();
        describe(screen.getWindow().getDecorView().findViewById(android.R.id.content), views);
        System.out.println(host + ": screen " + screen.getClass().getSimpleName() + " shows" + views);
        // the user waits for the close button and taps it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The screen must show a visible button by now, or close is null.
        Button close = findButton(screen.getWindow().getDecorView());
        close.performClick();
        System.out.println(host + ": close button tapped, screen finishing " + screen.isFinishing());
    }

    private static Button findButton(View view) {
        // Depth-first, so the first visible Button wins. Only the button's own visibility is
        // checked, not its parents'.
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }

    private static void describe(View view, StringBuilder out) {
        // WebView is itself a ViewGroup, so it is tested first; otherwise its children would be
        // walked instead of reporting its URL.
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            out.append(url != null ? " [web page " + url + "]" : " [web page of an image]");
        } else if (view instanceof ViewGroup) {
            // Groups are never listed themselves, only the leaves and web views under them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        } else if (view.getVisibility() == View.VISIBLE) {
            out.append(" [").append(view.getClass().getSimpleName()).append("]");
        }
    }
}
