/*
 * Copies a looked-up GeoResult into the onboarding activity's location fields and refreshes its
 * views. The fields are written before updateCitySummary and showMethods, which run after them.
 */
package app.prayer;

import android.widget.Toast;

import com.cylalor.launcher.OnboardingActivity;
import com.cylalor.launcher.R;

import java.util.Arrays;

/**
 * Applies the result of a location / search lookup to the onboarding UI.
 */
public final class OnboardingCityRunnable implements Runnable {

    public final int action;
    public final OnboardingActivity activity;
    public final GeoResult city;

    public OnboardingCityRunnable(OnboardingActivity activity, GeoResult city, int action) {
        this.activity = activity;
        this.city = city;
        this.action = action;
    }

    @Override public final void run() {
        switch (action) {
            // Action 0 tolerates a null city, meaning the lookup found nothing, and only shows a
            // toast.
            case 0 -> {
                if (city == null) {
                    Toast.makeText(activity, R.string.ob_search_none, Toast.LENGTH_SHORT).show();
                } else {
                    activity.cityName = city.name;
                    activity.cityLat = city.latitude;
                    activity.cityLon = city.longitude;
                    activity.calcMethod = city.method;
                    activity.updateCitySummary();
                    activity.showMethods();
                    String label = city.name;
                    Toast.makeText(activity, activity.getString(R.string.ob_city_selected_fmt, label),
                            Toast.LENGTH_SHORT).show();
                }
            }
            default -> {
                // This branch reads city without a null check, so callers using any other action
                // must pass a non-null city.
                activity.cityName = city.name;
                activity.cityLat = city.latitude;
                activity.cityLon = city.longitude;
                activity.calcMethod = city.method;
                // Resets the result list to the built-in CityDirectory list before showing the
                // selection.
                activity.showCityResults(Arrays.asList(CityDirectory.CITIES));
                activity.updateCitySummary();
                activity.showMethods();
            }
        }
    }
}
