package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import ir.priraro.stubs.AdServerStandIn;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MagnetMRectAdTest {

    /** A container shown in an activity, as an app gives it. */
    static FrameLayout container() {
        // setup() brings the activity to resumed, so the container is attached and shown. Refresh
        // runs only while visible.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /** Waits for the ad's view in the container. */
    static AdWebView shown(FrameLayout container) throws InterruptedException {
        // The view is added only after the impression reply, so this waits instead of reading at
        // once.
        TestHost.waitFor("the ad view", () -> container.getChildCount() == 1);
        return (AdWebView) container.getChildAt(0);
    }

    /** A tap pressed inside the view and released at (upX, upY). */
    static void tap(View view, float upX, float upY) {
        // Robolectric never sets a WebView's frame: place it as a layout pass would.
        view.setRight(10 + view.getMeasuredWidth());
        view.setLeft(10);
        view.setBottom(view.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        // The press at (5, 5) is inside the view. The lift 50 ms later at (upX, upY) decides
        // whether the tap counts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    @Test
    public void loadShowsTheStepRefreshesWhileVisibleAndATapConverts() throws Exception {
        Application app = TestHost.app();
        FrameLayout container = container();
        try (AdServerStandIn server = TestHost.start()) {
            MagnetMRectAd ad = MagnetMRectAd.create(app);
            // An array so the anonymous listener can change the count.
            int[] received = {0};
            ad.setAdLoadListener(new MagnetAdLoadListener() {
                public void onPreload(int iteration, String cid) { }
                public void onReceive() { received[0]++; }
                public void onFail(int code, String message) { }
            });
            ad.load("mrect", container, MagnetMRectSize.SIZE_300_250);
            AdWebView view = shown(container);
            assertEquals("http://srv.assets.example/creatives/mrect.html", shadowOf(view).getLastLoadedUrl());
            assertEquals(1, received[0]);
            HttpUrl request = TestHost.requests(server, "/impression").get(0).getRequestUrl();
            assertEquals("300x250", request.queryParameter("AdWidth") + "x" + request.queryParameter("AdHeight"));

            // 30 seconds of main-looper time fires the refresh. A second impression then replaces
            // the view and calls onReceive again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
            TestHost.waitFor("the refresh", () -> received[0] == 2 && container.getChildAt(0) != view);
            // The refresh request carries Iteration 1.
            assertEquals("1", TestHost.requests(server, "/impression").get(1).getRequestUrl().queryParameter("Iteration"));

            // Taps the refreshed view, not the first one.
            tap(container.getChildAt(0), 20, 20);
            assertEquals("http://www.example.com/mrect", shadowOf(app).getNextStartedActivity().getDataString());
            TestHost.waitFor("the conversion", () -> TestHost.requests(server, "/conversion").size() == 1);
            assertTrue(TestHost.requests(server, "/conversion").get(0).getBody().readUtf8().contains("\"CID\":\"cid-mrect\""));
        }
    }

    @Test
    public void aTapReleasedOutsideTheViewDoesNotCount() throws Exception {
        Application app = TestHost.app();
        FrameLayout container = container();
        try (AdServerStandIn server = TestHost.start()) {
            MagnetMRectAd.create(app).load("mrect", container, MagnetMRectSize.SIZE_300_250);
            AdWebView view = shown(container);
            // A lift at (20, 400) is outside the view and must open nothing. A later tap inside
            // still works.
            tap(view, 20, 400);
            assertNull(shadowOf(app).getNextStartedActivity());
            tap(view, 20, 20);
            assertEquals("http://www.example.com/mrect", shadowOf(app).getNextStartedActivity().getDataString());
        }
    }
}
