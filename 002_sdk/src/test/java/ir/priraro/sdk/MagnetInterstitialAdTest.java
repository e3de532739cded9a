package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import ir.priraro.stubs.AdServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagnetInterstitialAdTest {

    /** Records the load callbacks in order. */
    static final class Calls implements MagnetAdLoadListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPreload(int iteration, String cid) {
            calls.add("preload " + cid);
        }

        @Override
        public void onReceive() {
            calls.add("receive");
        }

        @Override
        public void onFail(int code, String message) {
            calls.add(code + " " + message);
        }
    }

    /** Drops the shared instance of an ad class, so each test starts with a new one. */
    static void dropInstance(Class<?> adClass) throws Exception {
        Field field = adClass.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MagnetInterstitialActivity open(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MagnetInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MagnetInterstitialActivity.class, intent).setup().get();
    }

    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @After
    public void reset() throws Exception {
        AdViewFactory2.resetInterstitialShown();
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
            ad.show();
            idle(0);
            assertNull("a second show while the screen is open", shadowOf(app).getNextStartedActivity());

            assertEquals(View.INVISIBLE, screen.closeButton.getVisibility());
            screen.onBackPressed();
            assertFalse("back while locked", screen.isFinishing());
            idle(5000);
            assertEquals(View.VISIBLE, screen.closeButton.getVisibility());

            System.out.println("DBG " + screen.adView + " " + screen.adView.getWidth()+"x"+screen.adView.getHeight()+" clicked="+((AdWebView)screen.adView).step.isClicked()+" conv="+((AdWebView)screen.adView).step.getConversion());
            tap(screen.adView);
            System.out.println("DBG clicked="+((AdWebView)screen.adView).step.isClicked()+" net="+SdkUtils.isNetworkAvailable(app) + " " + SdkUtils.isNetworkAvailable(screen));
            Intent landing = shadowOf(app).getNextStartedActivity();
            assertEquals("http://www.example.com/landing", landing.getDataString());
            TestHost.waitFor("the conversion", () -> TestHost.requests(server, "/conversion").size() == 1);
            assertTrue(TestHost.requests(server, "/conversion").get(0).getBody().readUtf8()
                    .contains("\"CID\":\"cid-interstitial-html\""));

            screen.closeButton.performClick();
            assertTrue(screen.isFinishing());
            assertFalse(AdViewFactory2.isInterstitialShown());
        }
    }
}
