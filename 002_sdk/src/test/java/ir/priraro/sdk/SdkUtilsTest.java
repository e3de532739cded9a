package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import ir.priraro.stubs.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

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
            long end = System.currentTimeMillis() + 20000;
            while (result.count() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(20);
            }
            assertEquals(3, TestHost.requests(server, "/shared/missing.png").size());
        }
        assertEquals(1, result.calls.size());
        assertEquals(-1, Integer.parseInt(result.calls.get(0).split(" ")[0]));
        assertFalse(new File(SdkUtils.getMagnetFolder(app), "missing").exists());
    }
}
