/*
 * Runs first-time setup. The user picks a language, a city from the built-in list, a search or
 * auto-detection, a prayer calculation method and a madhab, each shown as clickable rows built by
 * addRow. The current choices live in the city, method and madhab fields, which onCreate seeds
 * from saved settings and saveSettings writes back. City searches run on searchExecutor, and
 * showCityResults redraws the city rows from any list of GeoResult.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import app.prayer.AdhanReciter;
import app.prayer.CityDirectory;
import app.prayer.GeoResult;
import app.prayer.MultiTask;
import app.prayer.OnboardingCityRunnable;
import app.prayer.OnboardingClickListener;
import app.prayer.OnboardingEditorListener;
import app.prayer.PrayerTimeCalculator;
import app.prayer.PrayerUtils;
import app.prayer.RadioStation;
import app.prayer.RunnableClickListener;

public class OnboardingActivity extends Activity {
    public LinearLayout languageList;
    public LinearLayout cityList;
    public LinearLayout methodList;
    public EditText cityInput;
    public TextView summaryView;
    public TextView madhabButton;
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * One background thread, so city searches run one at a time in the order requested; shut down
     * with the activity.
     */
    public final java.util.concurrent.ExecutorService searchExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Pairs of language code and display name; the code is matched against the current language to
     * mark a row.
     */
    public static final String[][] LANGUAGES = { {"en", "English"}, {"fr", "Français"}, {"ar", "العربية"} };
    public String cityName;
    public double cityLat;
    public double cityLon;
    public String calcMethod;
    public boolean madhabHanafi;

    @Override
    public final void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(PrayerUtils.localizedContext(base));
    }

    /**
     * Inflates one row into container: icon and title come from the AdhanReciter, the status view
     * is hidden, and the dot shows when its premium field is set. A RunnableClickListener over the
     * item handles clicks.
     */
    public final void addRow(LinearLayout container, AdhanReciter item) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_input, container, false);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(item.resId);
        ((TextView) row.findViewById(R.id.title)).setText(item.key);
        row.findViewById(R.id.status).setVisibility(View.GONE);
        row.findViewById(R.id.dot).setVisibility(item.premium ? View.VISIBLE : View.GONE);
        row.setOnClickListener(new RunnableClickListener(0, item));
        container.addView(row);
    }

    /**
     * Coordinates are saved as decimal strings through String.valueOf, so 48.85 becomes "48.85".
     * Each of the three edits is applied on its own.
     */
    public final void saveSettings() {
        PrayerUtils.getPrefs(this).edit()
                .putString("city_name", cityName)
                .putString("city_lat", String.valueOf(cityLat))
                .putString("city_lon", String.valueOf(cityLon)).apply();
        PrayerUtils.getPrefs(this).edit().putString("calc_method", calcMethod).apply();
        PrayerUtils.getPrefs(this).edit().putBoolean("madhab_hanafi", madhabHanafi).apply();
    }

    /**
     * Clears and rebuilds the city rows. A row is marked as current when names match ignoring
     * case, so "paris, france" matches a saved "Paris, France".
     */
    public final void showCityResults(List results) {
        cityList.removeAllViews();
        for (GeoResult result : (List<GeoResult>) results) {
            boolean selected = result.name.equalsIgnoreCase(cityName);
            addRow(cityList, new AdhanReciter(R.drawable.ic_location, result.name, selected,
                    new OnboardingCityRunnable(this, result, 1)));
        }
    }

    public final void showMethods() {
        methodList.removeAllViews();
        // Only the first ten methods are listed. Each row shows the method's url field as its
        // title and is marked when its name equals calcMethod.
        RadioStation[] methods = PrayerTimeCalculator.CALC_METHODS;
        for (int i = 0; i < 10; i++) {
            RadioStation method = methods[i];
            boolean selected = method.name.equals(calcMethod);
            addRow(methodList, new AdhanReciter(R.drawable.ic_adhan, method.url, selected,
                    new MultiTask(this, method, 4)));
        }
    }

    public final void searchCity() {
        String query = cityInput.getText().toString().trim();
        // An empty or blank query, such as three spaces trimmed to nothing, shows the built-in
        // city list instead of searching.
        if (query.isEmpty()) { showCityResults(java.util.Arrays.asList(CityDirectory.CITIES)); return; }
        Toast.makeText(this, R.string.ob_searching, Toast.LENGTH_SHORT).show();
        searchExecutor.execute(new MultiTask(this, query, 1));
    }

    public final void updateCitySummary() {
        summaryView.setText(getString(R.string.ob_city_selected_fmt, cityName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Defaults when nothing is saved are Paris, France and the mwl method. The madhab flag is
        // read straight from yakin_prefs.
        cityName = PrayerUtils.getPrefs(this).getString("city_name", "Paris, France");
        cityLat = PrayerUtils.getCityLatitude(this);
        cityLon = PrayerUtils.getCityLongitude(this);
        calcMethod = PrayerUtils.getPrefs(this).getString("calc_method", "mwl");
        madhabHanafi = getSharedPreferences("yakin_prefs", 0).getBoolean("madhab_hanafi", false);
        summaryView = findViewById(R.id.obSelectedSummary);
        madhabButton = findViewById(R.id.btnMadhab);
        cityInput = findViewById(R.id.editCity);
        languageList = findViewById(R.id.langContainer);
        cityList = findViewById(R.id.cityList);
        methodList = findViewById(R.id.methodList);
        findViewById(R.id.btnAutoDetect).setOnClickListener(new OnboardingClickListener(this, 0));
        findViewById(R.id.btnSearchCity).setOnClickListener(new OnboardingClickListener(this, 1));
        cityInput.setOnEditorActionListener(new OnboardingEditorListener(this));
        madhabButton.setOnClickListener(new OnboardingClickListener(this, 2));
        madhabButton.setText(madhabHanafi ? R.string.ob_madhab_hanafi : R.string.ob_madhab_shafi);
        findViewById(R.id.btnFinishSetup).setOnClickListener(new OnboardingClickListener(this, 3));
        languageList.removeAllViews();
        String currentLang = PrayerUtils.getLanguage(this);
        for (String[] language : LANGUAGES)
            addRow(languageList, new AdhanReciter(R.drawable.ic_info, language[1], language[0].equals(currentLang),
                    new MultiTask(this, language, 3)));
        showCityResults(java.util.Arrays.asList(CityDirectory.CITIES));
        showMethods();
        updateCitySummary();
        // Initial focus on auto-detect gives the D-pad a starting point.
        findViewById(R.id.btnAutoDetect).requestFocus();
    }

    /**
     * shutdownNow interrupts a search still running when the activity closes.
     */
    @Override
    public final void onDestroy() { searchExecutor.shutdownNow(); super.onDestroy(); }
}
