/*
 * The jobs that fetch over the network, answered by the stand-in servers.
 */
package com.cylalor.launcher;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.prayer.CacheRefreshTask;
import app.prayer.MosqueApi;
import app.prayer.MosqueImageLoader;
import app.prayer.PrayerUtils;
import app.prayer.SaverImage;
import app.prayer.ScreensaverController;

import static com.cylalor.launcher.Launch.idle;
import static com.cylalor.launcher.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Tests the network-backed features: city search and IP-based auto-detect during onboarding, the
 * weather line, the update toast, the reflection and mosque-catalogue caches, and mosque image
 * downloads. Each test can change a server answer by setting a system property named "standin/"
 * plus host and path. A value such as "!500" or "!404" makes the tests expect the failure path,
 * and tearDown removes every such property. Network work runs off the main thread and posts its
 * results back, so waitFor alternates sleeping with draining the main looper until the expected
 * state appears.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = Launch.context();
    }

    @After
    public void tearDown() {
        // stringPropertyNames returns a separate set, so clearing properties inside the loop does
        // not disturb the iteration. Without this, an override set in one test would change the
        // answers later tests get in the same JVM.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("standin/")) System.clearProperty(key);
        }
    }

    /** Runs the main looper until the condition holds, while the app's worker threads answer. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds in all. The sleep gives worker threads time
        // to finish, and idle() runs the results they posted to the main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    static String firstCity(OnboardingActivity setup) {
        // Assumes the first row of the list has a title view.
        return ((TextView) setup.cityList.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void citySearchListsMatchesAndPickingOneSetsItsMethod() throws Exception {
        OnboardingActivity setup = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.editCity)).setText("par");
        setup.findViewById(R.id.btnSearchCity).performClick();
        // The toast is checked straight after the click, before the search answer has arrived.
        assertEquals("Searching…", ShadowToast.getTextOfLatestToast());
        // "par" gives three matches, and the third one, Paraná, is picked below.
        waitFor(() -> setup.cityList.getChildCount() == 3);
        assertEquals("Paris, France", firstCity(setup));
        setup.cityList.getChildAt(2).performClick();
        assertEquals("City: Paraná, Argentina", text(setup, R.id.obSelectedSummary));
        // The latitude comes from the picked search result.
        assertEquals(-31.73197, setup.cityLat, 1e-6);
        assertEquals("mwl", setup.calcMethod);
        ((EditText) setup.findViewById(R.id.editCity)).setText("PARIS");
        // The keyboard's search action is expected to run the same search as the button.
        setup.cityInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> setup.cityList.getChildCount() == 1);
        setup.cityList.getChildAt(0).performClick();
        assertEquals("paris_18", setup.calcMethod);
        // After a pick, the list holds 24 rows, the same count the next test gets from the
        // built-in list.
        assertEquals(24, setup.cityList.getChildCount());
    }

    @Test
    public void searchWithoutMatchOrQueryShowsTheBuiltInList() throws Exception {
        OnboardingActivity setup = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.editCity)).setText("zzz");
        setup.findViewById(R.id.btnSearchCity).performClick();
        // The list is emptied right after the click, so the wait below passes only once the search
        // has finished and refilled the list, not on leftover rows.
        setup.cityList.removeAllViews();
        waitFor(() -> setup.cityList.getChildCount() == 24);
        assertEquals("No city found", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) setup.findViewById(R.id.editCity)).setText("   ");
        setup.cityList.removeAllViews();
        setup.findViewById(R.id.btnSearchCity).performClick();
        assertEquals(24, setup.cityList.getChildCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoDetectFillsTheCityFromTheIpLocationOrKeepsIt() throws Exception {
        OnboardingActivity setup = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        setup.findViewById(R.id.btnAutoDetect).performClick();
        waitFor(() -> "Cairo, Egypt".equals(setup.cityName));
        // 30.0626 differs from the 30.0444 that the built-in Cairo row gives in the onboarding
        // test, so these coordinates come from the location answer.
        assertEquals(30.0626, setup.cityLat, 1e-6);
        assertEquals(31.2497, setup.cityLon, 1e-6);
        assertEquals("egyptian", setup.calcMethod);
        assertEquals("City: Cairo, Egypt", text(setup, R.id.obSelectedSummary));
        // From here on the location request is answered as a failure.
        System.setProperty("standin/get.geojs.io/v1/ip/geo.json", "!500");
        // Paris is selected first, so the asserts below show that a failed detect leaves the
        // current choice untouched.
        setup.cityList.getChildAt(0).performClick();
        ShadowToast.reset();
        setup.findViewById(R.id.btnAutoDetect).performClick();
        waitFor(() -> "No city found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Paris, France", setup.cityName);
        assertEquals("paris_18", setup.calcMethod);
    }

    @Test
    public void weatherWithProIsFetchedCachedAndFetchedAgainOnlyWhenNeeded() throws Exception {
        // Turning on the trial unlocks Pro before the home screen starts, and the weather line is
        // expected to show only once Pro is active.
        Robolectric.buildActivity(ProPaywallActivity.class).setup().get().findViewById(R.id.btnProTrial).performClick();
        ActivityController<MainActivity> main = Launch.home();
        TextView weather = main.get().findViewById(R.id.weatherText);
        waitFor(() -> weather.getVisibility() == View.VISIBLE);
        // The expected form is the icon, then the current temperature, then the day's min/max.
        assertEquals("⛅  22°   14°/26°", weather.getText().toString());
        // The cache key is the saved city's "lat,lon", here the default Paris coordinates.
        assertEquals("48.8566,2.3522", PrayerUtils.getPrefs(context).getString("weather_loc", ""));
        long fetchedAt = PrayerUtils.getPrefs(context).getLong("weather_fetched_at", 0);
        main.get().refreshHeaderAndWeather();
        // With the same location and a fresh fetch time, a second refresh starts no fetch.
        assertFalse(main.get().weatherWidget.refreshing);
        // Changing the city changes the location key, which forces a new fetch even though the
        // cache is fresh.
        PrayerUtils.getPrefs(context).edit().putString("city_lat", "51.5072").putString("city_lon", "-0.1276").commit();
        main.get().refreshHeaderAndWeather();
        waitFor(() -> weather.getText().toString().startsWith("🌧"));
        assertEquals("🌧  16°   11°/18°", weather.getText().toString());
        // Uses >= because the clock may not have moved between the two fetches.
        assertTrue(PrayerUtils.getPrefs(context).getLong("weather_fetched_at", 0) >= fetchedAt);
        // The fetch time is set 1,800,000 ms (30 minutes) back with the location unchanged. The
        // refetch below shows that this age already counts as stale.
        PrayerUtils.getPrefs(context).edit().putLong("weather_fetched_at", System.currentTimeMillis() - 1800000L).commit();
        System.setProperty("standin/api.open-meteo.com/v1/forecast", "{\"current\":{\"temperature_2m\":-3,\"weather_code\":75},\"daily\":{\"temperature_2m_min\":[-6],\"temperature_2m_max\":[0]}}");
        main.get().refreshHeaderAndWeather();
        // -3 current with -6/0 for the day comes straight from the override answer above.
        waitFor(() -> weather.getText().toString().equals("❄  -3°   -6°/0°"));
    }

    @Test
    public void updateCheckToastsANewerVersionAtMostOnceADay() throws Exception {
        Launch.home();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The update check runs when the home screen starts, and the answer here reports a newer
        // version.
        assertEquals("Version 1.1 is available. Downloader code: 3692540", ShadowToast.getTextOfLatestToast());
        assertTrue(PrayerUtils.getPrefs(context).getLong("update_checked_at", 0) > 0);
        ShadowToast.reset();
        // A second start right after a check is not expected to toast, because the check ran less
        // than a day ago.
        Robolectric.buildActivity(MainActivity.class).setup();
        PrayerUtils.getPrefs(context).edit().remove("update_checked_at").commit();
        // With the check time cleared, an answer reporting version 1.0 is not expected to toast
        // either. The single assert at the end covers both starts.
        System.setProperty("standin/content.example/version.json", "{\"versionCode\":3,\"versionName\":\"1.0\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fixed wait is used because the test expects no toast, which waitFor cannot poll for.
        Thread.sleep(500);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reflectionsAndCatalogueCachesKeepTheirLastGoodAnswer() throws Exception {
        // Run with 1, the task fills the reflections cache. Run with 0 below, it fills the mosque
        // catalogue.
        new CacheRefreshTask(context, 1).run();
        String reflections = PrayerUtils.getPrefs(context).getString("reflections_cached_json", "");
        assertTrue(reflections.contains("Al-Hadid 57:4"));
        long at = PrayerUtils.getPrefs(context).getLong("reflections_cached_at", 0);
        // An answer with no items is not stored, so both the cached JSON and its timestamp keep
        // their earlier values.
        System.setProperty("standin/content.example/reflections.json", "{\"items\":[]}");
        new CacheRefreshTask(context, 1).run();
        assertEquals(reflections, PrayerUtils.getPrefs(context).getString("reflections_cached_json", ""));
        assertEquals(at, PrayerUtils.getPrefs(context).getLong("reflections_cached_at", 0));
        new CacheRefreshTask(context, 0).run();
        assertEquals(2, MosqueApi.parseMosques(PrayerUtils.getPrefs(context).getString("mosques_catalog_json", "")).size());
        // A failed catalogue request keeps the two mosques cached before.
        System.setProperty("standin/api.example/mosques/catalog.json", "!404");
        new CacheRefreshTask(context, 0).run();
        assertEquals(2, MosqueApi.parseMosques(PrayerUtils.getPrefs(context).getString("mosques_catalog_json", "")).size());
        assertEquals(2, new ScreensaverController(context).reflectionPool.size());
    }

    @Test
    public void aDayOldCacheIsRefreshedWhenTheScreensaverStarts() throws Exception {
        Robolectric.buildActivity(ProPaywallActivity.class).setup().get().findViewById(R.id.btnProTrial).performClick();
        // A reflections cache set 86,400,000 ms (one day) back holds a single item.
        PrayerUtils.getPrefs(context).edit().putString("reflections_cached_json", "{\"items\":[{\"en\":\"old\"}]}")
                .putLong("reflections_cached_at", System.currentTimeMillis() - 86400000L).commit();
        ScreensaverController saver = new ScreensaverController(context);
        // The controller uses the old cache straight away while the refresh runs in the
        // background.
        assertEquals(1, saver.reflectionPool.size());
        assertEquals(24, saver.imagePool.size());
        waitFor(() -> PrayerUtils.getPrefs(context).getString("reflections_cached_json", "").contains("Al-Hadid")
                && PrayerUtils.getPrefs(context).contains("mosques_catalog_json"));
        // 24 images before the refresh and 26 after, two more once the catalogue's two mosques are
        // cached.
        assertEquals(26, new ScreensaverController(context).imagePool.size());
    }

    @Test
    public void mosqueImagesAreDownloadedOnceOrFallBackToBundledOnes() throws Exception {
        File cache = new File(context.getCacheDir(), "mosques");
        cache.mkdirs();
        // Thirty cached files are given modification times of 0, 1000, 2000 … ms, so old0 is the
        // oldest.
        for (int i = 0; i < 30; i++) {
            File old = new File(cache, "old" + i + ".webp");
            old.createNewFile();
            old.setLastModified(1000L * i);
        }
        ScreensaverController saver = new ScreensaverController(context);
        saver.createLayout();
        SaverImage mosque = new SaverImage("blue-mosque", "https://api.example/mosques/img/blue-mosque.png", "Blue Mosque", "Istanbul, Turkey");
        new MosqueImageLoader(saver, mosque, 30000).run();
        idle();
        assertTrue(new File(cache, "blue-mosque.webp").length() > 2048);
        assertFalse(new File(cache, "old0.webp").exists());
        // One file is added and the oldest one is removed, so 30 files remain.
        assertEquals(30, cache.listFiles().length);
        assertTrue(saver.imageCurrent.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        System.setProperty("standin/api.example/mosques/img/blue-mosque.png", "!500");
        // The download now fails, but the image view is still expected to show a bitmap.
        new MosqueImageLoader(saver, mosque, 30000).run();
        idle();
        assertNotNull(((android.graphics.drawable.BitmapDrawable) saver.imageCurrent.getDrawable()).getBitmap());
        SaverImage tiny = new SaverImage("tiny", "https://api.example/mosques/img/tiny.png", "Tiny", "");
        new MosqueImageLoader(saver, tiny, 30000).run();
        idle();
        // This image leaves no cache file, and the slideshow index stays at 0.
        assertFalse(new File(cache, "tiny.webp").exists());
        assertEquals(0, saver.imageIndex);
    }
}
