package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    /**
     * Splits a query into decoded parameters. Each pair must contain '=', and a repeated key keeps
     * its last value.
     */
    static Map<String, String> params(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    @After
    public void resetSettings() {
        // Settings are process-wide, so the test resets what it changed before later tests run.
        MagnetSDK.getSettings().setTestMode(false);
        MagnetSDK.getSettings().setTargetRestriction(null);
    }

    @Test
    public void buildQueryCarriesTheRequestAndSendsANewLocationOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        // Seeds a stored location flagged as new. The first query reports the flag, and the second
        // shows it cleared.
        context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE).edit()
                .putString("LOCATION_LATITUDE_KEY", "35.7").putString("LOCATION_LONGITUDE_KEY", "51.4")
                .putBoolean("LOCATION_IS_NEW", true).putLong("LOCATION_TIME_KEY", 1234L).commit();
        MagnetSDK.getSettings().setTestMode(true);
        MagnetSDK.getSettings().setTargetRestriction(TargetRestriction.ChildSafe);
        // The permission and device id let the query carry an IMEI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");

        AdRequest.Builder builder = new AdRequest.Builder(context, "unit-1", MagnetStepType.MRect, true);
        builder.adWidth = 300;
        builder.adHeight = 250;
        Map<String, String> first = params(builder.build().buildQuery());
        // The second builder sets no ad size and is checked only for newLocation.
        Map<String, String> second = params(new AdRequest.Builder(context, "unit-1", MagnetStepType.MRect, true).build().buildQuery());

        assertEquals("unit-1", first.get("AdUnitId"));
        assertEquals("MRect", first.get("AdType"));
        assertEquals("true", first.get("IsRewarded"));
        assertEquals("true", first.get("TestMode"));
        assertEquals("ChildSafe", first.get("TargetRestriction"));
        assertEquals("300", first.get("AdWidth"));
        assertEquals("250", first.get("AdHeight"));
        assertEquals("35.7", first.get("Latitude"));
        assertEquals("1234", first.get("LocationTime"));
        assertEquals("android-id-1", first.get("DeviceId"));
        assertEquals("the phone's id, with the permission", "imei-1", first.get("IMEI"));
        assertEquals("true", first.get("newLocation"));
        // The first build consumed the new-location flag, so the next request sends false.
        assertEquals("false", second.get("newLocation"));
    }
}
