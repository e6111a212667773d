/*
 * Runs one of four launcher jobs picked by type, and each job casts target to the class it needs.
 * Type 0 opens onboarding from the main activity. Type 1 looks up location from a geolocation
 * endpoint and hands a GeoResult to onboarding. Type 2 restores a weather view from its cache, and
 * any other type refreshes a network status view. If the target's class does not match the chosen
 * type, the cast throws ClassCastException when run.
 */
package app.prayer;

import android.content.Intent;

import com.cylalor.launcher.MainActivity;
import com.cylalor.launcher.OnboardingActivity;

import java.util.Locale;

import org.json.JSONObject;

public final class LauncherTask implements Runnable {

    public final int type;

    public final Object target;

    public LauncherTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public final void run() {
        switch (this.type) {
            case 0:  // open the onboarding / setup screen
                // Type 0 needs a MainActivity target, and request code 1001 tags the onboarding
                // result when it returns.
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.startActivityForResult(new Intent(mainActivity, OnboardingActivity.class), 1001);
                return;

            case 1: {  // onboarding – city auto-detect from the IP address
                OnboardingActivity activity = (OnboardingActivity) this.target;
                GeoResult geoResult = null;
                try {
                    String apiUrl = "https://get.geojs.io/v1/ip/geo.json";
                    String responseBody = CityDirectory.fetchText(apiUrl);
                    JSONObject json = new JSONObject(responseBody);

                    // optString with a fallback stops a missing city, country or code from
                    // throwing. The coordinates below are different: if either is missing,
                    // getString throws, and if either is not numeric, parseDouble throws, so the
                    // catch leaves geoResult null.
                    String rawCity = json.optString("city", "").trim();
                    String rawCountry = json.optString("country", "").trim();
                    String countryCode = json.optString("country_code", "").trim();

                    // latitude and longitude are read as strings
                    double rawLat = Double.parseDouble(json.getString("latitude"));
                    double rawLon = Double.parseDouble(json.getString("longitude"));

                    String displayName = CityDirectory.joinCityName(rawCity, rawCountry);
                    String method = "mwl";

                    // The code is upper-cased with Locale.ROOT so the lookup does not vary with
                    // the device locale. A code with no entry in COUNTRY_METHODS keeps the default
                    // "mwl".
                    if (countryCode != null) {
                        // country code -> calculation method
                        String resolvedMethod = CityDirectory.COUNTRY_METHODS.get(countryCode.toUpperCase(Locale.ROOT));
                        if (resolvedMethod != null) {
                            method = resolvedMethod;
                        }
                    }

                    geoResult = new GeoResult(displayName, rawLat, rawLon, method);

                } catch (Exception e) {
                    // on failure geoResult stays null
                }

                // Post the result back to the main UI thread
                activity.mainHandler.post(new OnboardingCityRunnable(activity, geoResult, 0));
                // The result has been posted to the activity's main handler even when it is null
                // after a failure. Onboarding therefore always gets an answer, and the UI work
                // runs on that handler's thread.
                return;
            }

            case 2:  // WeatherView – restoreCached
                ((WeatherView) this.target).restoreCached();
                return;

            // Every type other than 0, 1 and 2 lands here, so the target must then be a
            // NetworkStatusView.
            default: // NetworkStatusView – refresh
                ((NetworkStatusView) this.target).refresh();
                return;
        }
    }
}
