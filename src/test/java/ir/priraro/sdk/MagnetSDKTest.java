package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ir.priraro.stubs.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MagnetSDKTest {

    @Test
    public void initializeAppliesTheConfigurationAndFetchesTheAssets() throws Exception {
        Application app = TestHost.app();
        File folder = SdkUtils.getMagnetFolder(app);
        // A log left by an earlier session. initialize is expected to send its contents to /Log.
        try (FileWriter log = new FileWriter(new File(folder, "MagnetLog.txt"))) {
            log.write("log line of the last session");
        }
        try (AdServerStandIn server = TestHost.start()) {
            MagnetSDK.initialize(app);
            String uid = SdkUtils.getAppUid(app);

            // Files that initialize fetches into the Magnet folder.
            String[] names = {"magnetLogo", "close", "replay", "sound", "mute", "shadow.9.png",
                    "bannerConfirmPortrait", "bannerConfirmLandscape"};
            TestHost.waitFor("the assets", () -> {
                for (String name : names) if (!new File(folder, name).exists()) return false;
                return true;
            });
            TestHost.waitFor("the app sync and the log", () -> TestHost.requests(server, "/SyncApps").size() == 1
                    && TestHost.requests(server, "/Log").size() == 1);

            assertTrue(MagnetSDK.getSettings().logEnabled);
            assertTrue(MagnetSDK.getSettings().clickConfirmation);
            assertTrue(MagnetSDK.getSettings().syncApps);
            assertEquals("#FF101010", AssetUrls.blackColor);
            assertEquals("#CC202020", AssetUrls.dimColor);
            // The asset URLs are built from the configured host and carry a c query parameter.
            assertTrue(AssetUrls.closeUrl.startsWith("http://srv.assets.example/shared/close.png?c="));
            assertTrue(TestHost.requests(server, "/Log").get(0).getBody().readUtf8().contains("log line of the last session"));
            // Both the log and the initial configuration request must use https.
            assertEquals("the log and the device details go over TLS", "https https",
                    TestHost.requests(server, "/Log").get(0).getRequestUrl().scheme() + " "
                    + TestHost.requests(server, "/InitialConfiguration").get(0).getRequestUrl().scheme());
            assertTrue(TestHost.requests(server, "/SyncApps").get(0).getBody().readUtf8().contains("\"params\""));
            assertTrue(uid.length() > 0);
            // A second initialize must keep the same app uid.
            MagnetSDK.initialize(app);
            assertEquals(uid, SdkUtils.getAppUid(app));
        }
    }
}
