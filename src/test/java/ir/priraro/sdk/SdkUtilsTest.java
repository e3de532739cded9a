package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import ir.priraro.stubs.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    /**
     * Callbacks may come from a thread other than the test's, so every access to calls while a
     * download is live goes through a synchronized method.
     */
    static final class Result implements RequestCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public synchronized void onSuccess() {
            calls.add("success");
        }

        @Override
        public synchronized void onFailure(int code, String msg) {
            calls.add(code + " " + msg);
        }

        synchronized int count() {
            return calls.size();
        }
    }

    @Test
    public void downloadFileDeletesAFileWhoseChecksumDoesNotMatch() throws Exception {
        Application app = TestHost.app();
        Result result = new Result();
        try (AdServerStandIn server = TestHost.start()) {
            // The c parameter carries a checksum the served file will not match, so the download
            // must fail with -1 and remove what it wrote.
            SdkUtils.downloadFile(app, "http://srv.assets.example/shared/close.png?c=0123456789abcdef0123456789abcdef",
                    "closeCopy", result);
            TestHost.waitFor("the download", () -> result.count() > 0);
        }
        assertEquals("[-1 Checksum doesn't match]", result.calls.toString());
        assertFalse(new File(SdkUtils.getMagnetFolder(app), "closeCopy").exists());
    }

    @Test
    public void downloadFileFailsOnceEveryRetryHasFailed() throws Exception {
        Application app = TestHost.app();
        Result result = new Result();
        try (AdServerStandIn server = TestHost.start()) {
            SdkUtils.downloadFile(app, "http://srv.assets.example/shared/missing.png", "missing", result);
            // Each pass moves the main looper's clock forward by a second so that retry delays
            // posted there run. A plain idle would only run tasks already due.
            long end = System.currentTimeMillis() + 20000;
            while (result.count() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(20);
            }
            // Three requests means the first attempt and two retries, with a single failure
            // reported after the last.
            assertEquals(3, TestHost.requests(server, "/shared/missing.png").size());
        }
        assertEquals(1, result.calls.size());
        // Only the code is fixed here; the message text is left free.
        assertEquals(-1, Integer.parseInt(result.calls.get(0).split(" ")[0]));
        assertFalse(new File(SdkUtils.getMagnetFolder(app), "missing").exists());
    }

    @Test
    public void targetedAppsAreLeftOutWhenThePackageManagerFails() {
        Application app = TestHost.app();
        // commit finishes before returning, so the set is stored before getTargetedApps reads it.
        app.getSharedPreferences("TARGETED_APPS", Context.MODE_PRIVATE).edit()
                .putStringSet("TARGETED_APPS", Set.of("com.example.target")).commit();
        // A package manager that throws must make getTargetedApps return null rather than pass the
        // exception on.
        Context failing = new ContextWrapper(app) {
            @Override
            public PackageManager getPackageManager() {
                throw new IllegalStateException("package manager has died");
            }
        };
        assertNull(SdkUtils.getTargetedApps(failing));
    }

    @Test
    public void theLocationTimeoutDeliversTheKeptFixWhenThereIsNoLastKnownOne() throws Exception {
        Application app = TestHost.app();
        // The permission and an enabled network provider are set up so that startUpdates can
        // return true.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        CompletableFuture<Location> found = new CompletableFuture<>();
        LocationFinder finder = new LocationFinder();
        finder.timeoutMs = 100;
        assertTrue(finder.startUpdates(app, new LocationFinder.LocationCallback() {
            @Override
            void onLocationFound(Location location) {
                found.complete(location);
            }
        }));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // No last-known location is set, so the 100 ms timeout can only deliver this fix.
        // assertSame checks it is the same object, not an equal one.
        finder.onLocationChanged(fix);
        assertSame(fix, found.get(5, TimeUnit.SECONDS));
    }
}
