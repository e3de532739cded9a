package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import ir.priraro.stubs.AdServerStandIn;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagnetMRectAdTest {

    /** A container shown in an activity, as an app gives it. */
    static FrameLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /** A tap on the view: down at (x, y), up at (upX, upY). */
    static void tap(View view, float upX, float upY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    @Test
    public void loadShowsTheStepReportsItRefreshesAndATapConverts() throws Exception {
        Application app = TestHost.app();
        FrameLayout container = container();
        try (AdServerStandIn server = TestHost.start()) {
            MagnetMRectAd ad = MagnetMRectAd.create(app);
            int[] received = {0};
            ad.setAdLoadListener(new MagnetAdLoadListener() {
                public void onPreload(int id, String message) { }
                public void onReceive() { received[0]++; }
                public void onFail(int id, String message) { }
            });
            ad.load("mrect", container, MagnetMRectSize.SIZE_300_250);
            TestHost.waitFor("the ad view", () -> container.getChildCount() == 1);

            AdWebView view = (AdWebView) container.getChildAt(0);
            assertEquals("http://srv.assets.example/creatives/mrect.html", shadowOf(view).getLastLoadedUrl());
            assertEquals(1, received[0]);
            RecordedRequest request = TestHost.requests(server, "/impression").get(0);
            assertEquals("300", request.getRequestUrl().queryParameter("AdWidth"));
            assertEquals("250", request.getRequestUrl().queryParameter("AdHeight"));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
            TestHost.waitFor("the refresh", () -> TestHost.requests(server, "/impression").size() == 2 && received[0] == 2);
            assertEquals("1", TestHost.requests(server, "/impression").get(1).getRequestUrl().queryParameter("Iteration"));

            view = (AdWebView) container.getChildAt(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("DBG " + view.getLeft()+","+view.getTop()+","+view.getRight()+","+view.getBottom()+" clicked="+view.step.isClicked()+" conv="+view.step.getConversion());
            tap(view, 20, 20);
            System.out.println("DBG clicked="+view.step.isClicked()+" net="+SdkUtils.isNetworkAvailable(app));
            TestHost.waitFor("the conversion", () -> TestHost.requests(server, "/conversion").size() == 1);
            assertTrue(TestHost.requests(server, "/conversion").get(0).getBody().readUtf8().contains("\"CID\":\"cid-mrect\""));
            Intent browser = shadowOf(app).getNextStartedActivity();
            assertEquals("http://www.example.com/mrect", browser.getDataString());
        }
    }
}
