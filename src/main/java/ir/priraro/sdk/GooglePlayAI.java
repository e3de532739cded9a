package ir.priraro.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class GooglePlayAI {

    /**
     * Reads a private preference and returns an empty string when the key was never stored.
     */
    static String getAdvertiseKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE);
        return prefs.getString("APP_ADVERTISE_KEY", "");
    }

}
