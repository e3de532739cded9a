package ir.priraro.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import ir.priraro.stubs.AdServerStandIn;

import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the ad server stand-in, an app with an ANDROID_ID as on a device, and a
 * bounded wait that runs the main looper, where Volley delivers its answers.
 */
public final class TestHost {

    public static AdServerStandIn start() throws Exception {
        // The path is relative to the working directory, so tests must run from the module root.
        return AdServerStandIn.start(new File("stubs/data"));
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // This is written on every call, so each test starts with the same ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-android-id");
        return app;
    }

    /**
     * The condition is checked first, so one that is already true returns without idling. idle
     * runs only tasks already due and does not move the clock, so delayed tasks need idleFor.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The requests the stand-in received whose path ends with the given text. */
    public static List<RecordedRequest> requests(AdServerStandIn server, String pathEnd) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : server.requests()) {
            // This is a suffix match on the encoded path, so "/impression" also matches any longer
            // path ending that way.
            if (request.getRequestUrl().encodedPath().endsWith(pathEnd)) found.add(request);
        }
        return found;
    }

    private TestHost() {
    }
}
