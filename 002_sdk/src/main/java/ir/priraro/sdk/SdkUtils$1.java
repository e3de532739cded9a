package ir.priraro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class SdkUtils$1 extends LocationFinder.LocationCallback {
    final Context context;

    SdkUtils$1(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationFound(Location loc) {
        if (loc != null) {

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            date.setTime((long) loc.getTime());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
            String currentDateandTime = dateFormat.format(date);
            Address address = SdkUtils.getAddress(context, loc);

            double scale = Math.pow(10, 6);
            String latitude = String.valueOf(Math.round(loc.getLatitude() * scale) / scale);
            String longitude = String.valueOf(Math.round(loc.getLongitude() * scale) / scale);

            SharedPreferences locationPref = context.getSharedPreferences("LOCATION_SHARED_PREFS", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = locationPref.edit();
            edit.putString("LOCATION_LATITUDE_KEY", String.valueOf(latitude));
            edit.putString("LOCATION_LONGITUDE_KEY", String.valueOf(longitude));
            edit.putString("LOCATION_ACCURACY_KEY", String.valueOf(loc.getAccuracy()));
            edit.putLong("LOCATION_TIME_KEY", loc.getTime());
            edit.putString("LOCATION_CITY_KEY", SdkUtils.getCity(address));
            edit.putString("LOCATION_PROVINCE_KEY", SdkUtils.getProvince(address));
            edit.putString("LOCATION_COUNTRY_KEY", SdkUtils.getCountry(address));
            edit.putString("LOCATION_ADDRESS_KEY", SdkUtils.getFullAddress(address));
            edit.putBoolean("LOCATION_IS_NEW", true);

            edit.apply();

            new StringBuilder("Location[Network - lat= ").append(String.valueOf(latitude))
                    .append("- long = ").append(String.valueOf(longitude))
                    .append("- acc = ").append(String.valueOf(loc.getAccuracy()))
                    .append("- address = ").append(SdkUtils.getFullAddress(address))
                    .append("- time = ").append(currentDateandTime).append("]");

        }
    }
}
