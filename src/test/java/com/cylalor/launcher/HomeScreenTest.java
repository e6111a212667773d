/*
 * The home screen jobs: shelves, launching, focus, the app menu, the corner buttons, refreshes and Back.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import app.prayer.AppEntry;
import app.prayer.PrayerUtils;
import host.Host;

import static com.cylalor.launcher.Launch.clickRow;
import static com.cylalor.launcher.Launch.openAndClickRow;
import static com.cylalor.launcher.Launch.idle;
import static com.cylalor.launcher.Launch.idleFor;
import static com.cylalor.launcher.Launch.labels;
import static com.cylalor.launcher.Launch.nextStarted;
import static com.cylalor.launcher.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The context from Launch.context(), used for prefs, the package manager and broadcasts.
     */
    Context context;

    @Before
    public void setUp() throws Exception {
        context = Launch.context();
    }

    /**
     * Covers the first run: the home screen starts onboarding for a result, setup finishes with
     * RESULT_OK, and the result reaches the home screen before the shelves and the header are
     * checked.
     */
    @Test
    public void homeScreenAfterOnboardingShowsBothShelves() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent onboarding = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        OnboardingActivity setup = Robolectric.buildActivity(OnboardingActivity.class, onboarding).setup().get();
        setup.findViewById(R.id.btnFinishSetup).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // The home screen is paused before the result is delivered and resumed afterwards, as when
        // onboarding closes on a device. idle() then runs the work that resume posts.
        main.pause();
        shadowOf(main.get()).receiveResult(onboarding, Activity.RESULT_OK, null);
        main.resume();
        idle();
        MainActivity home = main.get();
        // labels() follows each card label with a bar, so two dock apps and two other apps are
        // expected.
        assertEquals("YouTube|Netflix|", labels(home.favShelf.row));
        assertEquals("Arcade|News|", labels(home.appsShelf.row));
        // Only the first dock card shows its banner.
        assertEquals(View.VISIBLE, Launch.card(home, true, 0).findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, Launch.card(home, true, 1).findViewById(R.id.banner).getVisibility());
        assertEquals("Pro", text(home, R.id.btnPro));
        // DeviceUtil formats the Hijri date as day, month name and year, and the year is expected
        // in the 1400s.
        assertTrue(text(home, R.id.hijriDate).matches("\\d+ .+ 14\\d\\d"));
        assertEquals("Paris, France", text(home, R.id.prayerCity));
        assertEquals(6, ((android.view.ViewGroup) home.findViewById(R.id.prayerRow)).getChildCount());
        assertTrue(text(home, R.id.prayerCountdown).startsWith("●  "));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bgPhoto).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.weatherText).getVisibility());
    }

    /**
     * An empty favorites_v1 string means nothing is pinned. The dock header and the dock shelf
     * hide, and every app, Netflix and YouTube included, lands on the apps shelf in label order.
     */
    @Test
    public void emptyDockHidesItsHeaderAndShelf() throws Exception {
        PrayerUtils.getPrefs(context).edit().putString("favorites_v1", "").commit();
        MainActivity home = Launch.home().get();
        assertEquals(View.GONE, home.favHeader.getVisibility());
        assertEquals(View.GONE, home.favShelf.getVisibility());
        assertEquals("Arcade|Netflix|News|YouTube|", labels(home.appsShelf.row));
    }

    @Test
    public void clickingACardLaunchesTheAppOrSaysItCannot() throws Exception {
        MainActivity home = Launch.home().get();
        // Card 1 of the apps shelf is News, and clicking it must start a leanback-launcher intent
        // for that package.
        Launch.card(home, false, 1).performClick();
        Intent launch = nextStarted();
        assertEquals("org.example.news", launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
        shadowOf(context.getPackageManager()).removePackage("org.example.news");
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, so the second click takes the failure path that shows the toast.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        Launch.card(home, false, 1).performClick();
        assertEquals("Cannot open News", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void focusGrowsTheCardAndTintsTheAmbientGlow() throws Exception {
        MainActivity home = Launch.home().get();
        View card = Launch.card(home, true, 0);
        // The focus listener is called directly, and idleFor(1000) lets the scale animation finish
        // before 1.09 is checked within 0.01.
        card.getOnFocusChangeListener().onFocusChange(card, true);
        idleFor(1000);
        assertEquals(1.09f, card.getScaleX(), 0.01f);
        AppEntry entry = (AppEntry) home.favAdapter.items.get(0);
        assertNotEquals(0, entry.accentColor);
        // The ambient view takes the focused app's accent colour as its tint and fades fully in.
        assertEquals(entry.accentColor, home.wallpaper.tintColor);
        assertEquals(1f, home.wallpaper.ambientView.getAlpha(), 0.01f);
        card.getOnFocusChangeListener().onFocusChange(card, false);
        idleFor(1000);
        assertEquals(1f, card.getScaleX(), 0.01f);
    }

    @Test
    public void appMenuPinsUnpinsAndMovesWithinTheDock() throws Exception {
        MainActivity home = Launch.home().get();
        // The menu rows depend on where the app sits. An apps-shelf app offers Pin, and a dock app
        // offers Unpin plus only the moves its position allows.
        home.showAppMenu((AppEntry) home.appsAdapter.items.get(0), Launch.card(home, false, 0));
        assertEquals("Pin to dock|Hide app|App info|", Launch.titles());
        clickRow("Pin to dock");
        assertEquals("YouTube|Netflix|Arcade|", labels(home.favShelf.row));
        // Pinning appends the package to the comma-separated favorites_v1 list, so Arcade becomes
        // the last dock card.
        assertTrue(PrayerUtils.getPrefs(context).getString("favorites_v1", "").endsWith(",org.example.arcade"));
        home.showAppMenu((AppEntry) home.favAdapter.items.get(0), Launch.card(home, true, 0));
        assertEquals("Unpin from dock|Move right|Hide app|App info|", Launch.titles());
        clickRow("Move right");
        assertEquals("Netflix|YouTube|Arcade|", labels(home.favShelf.row));
        // Index 2 is now the last dock card, so only Move left is offered.
        home.showAppMenu((AppEntry) home.favAdapter.items.get(2), Launch.card(home, true, 2));
        assertEquals("Unpin from dock|Move left|Hide app|App info|", Launch.titles());
        // The unpinned Arcade returns to the apps shelf ahead of News.
        clickRow("Unpin from dock");
        assertEquals("Netflix|YouTube|", labels(home.favShelf.row));
        assertEquals("Arcade|News|", labels(home.appsShelf.row));
        home.showAppMenu((AppEntry) home.favAdapter.items.get(0), Launch.card(home, true, 0));
        clickRow("App info");
        Intent info = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
        // App info opens the system details screen with a package: URI for the app.
        assertEquals(Uri.parse("package:com.netflix.ninja"), info.getData());
    }

    @Test
    public void pinningStopsAtTwelveInTheDock() throws Exception {
        // Thirteen ids are stored, News plus twelve newly installed apps, and all thirteen show as
        // dock cards.
        StringBuilder ids = new StringBuilder("org.example.news");
        for (int i = 0; i < 12; i++) {
            Host.installApp(context, "org.example.app" + i, "App " + i, false);
            ids.append(",org.example.app").append(i);
        }
        PrayerUtils.getPrefs(context).edit().putString("favorites_v1", ids.toString()).commit();
        MainActivity home = Launch.home().get();
        assertEquals(13, home.favShelf.row.getChildCount());
        home.showAppMenu((AppEntry) home.appsAdapter.items.get(0), Launch.card(home, false, 0));
        // Pinning one more is refused with a toast, and the dock keeps its thirteen cards.
        clickRow("Pin to dock");
        assertEquals("The dock is full", ShadowToast.getTextOfLatestToast());
        assertEquals(13, home.favShelf.row.getChildCount());
    }

    @Test
    public void hidingAnAppNeedsPro() throws Exception {
        // Without Pro, Hide app opens the paywall and changes neither the shelf nor the
        // user_hidden pref.
        MainActivity home = Launch.home().get();
        home.showAppMenu((AppEntry) home.appsAdapter.items.get(0), Launch.card(home, false, 0));
        clickRow("Hide app");
        assertEquals(ProPaywallActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Arcade|News|", labels(home.appsShelf.row));
        assertEquals("", PrayerUtils.getPrefs(context).getString("user_hidden", ""));
        ProPaywallActivity paywall = Robolectric.buildActivity(ProPaywallActivity.class).setup().get();
        // The trial button on a freshly built paywall grants Pro. The same menu row then hides
        // Arcade and stores its package in user_hidden.
        paywall.findViewById(R.id.btnProTrial).performClick();
        home.showAppMenu((AppEntry) home.appsAdapter.items.get(0), Launch.card(home, false, 0));
        clickRow("Hide app");
        assertEquals("News|", labels(home.appsShelf.row));
        assertEquals("org.example.arcade", PrayerUtils.getPrefs(context).getString("user_hidden", ""));
        home.findViewById(R.id.btnSettings).performClick();
        // The settings row counts the hidden apps, and clicking it brings Arcade back.
        clickRow("Show hidden apps (1)");
        assertEquals("Arcade|News|", labels(home.appsShelf.row));
    }

    @Test
    public void inputsButtonWithoutTvInputsSaysSo() throws Exception {
        // No TV input is registered in the test, so the inputs button only shows a toast.
        MainActivity home = Launch.home().get();
        home.findViewById(R.id.btnInputs).performClick();
        assertEquals("No TV inputs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiButtonOpensWifiSettingsOrSaysUnavailable() throws Exception {
        MainActivity home = Launch.home().get();
        home.findViewById(R.id.btnWifi).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", nextStarted().getAction());
        // Once unresolvable intents throw, the Wi-Fi button shows a toast instead of opening
        // settings.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.btnWifi).performClick();
        assertEquals("Not available on this TV", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsMenuRows() throws Exception {
        MainActivity home = Launch.home().get();
        View settings = home.findViewById(R.id.btnSettings);
        settings.performClick();
        // Row titles show the current wallpaper and screensaver choices, so clicking a row changes
        // its title the next time the menu opens.
        assertEquals("Upgrade to Pro|Setup|Wallpaper: Photo|Next photo|Screensaver: Photos and reflections|Screensaver preview|Home service|System settings|Legal|", Launch.titles());
        clickRow("Upgrade to Pro");
        assertEquals(ProPaywallActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.performClick();
        clickRow("Setup");
        assertEquals(OnboardingActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.performClick();
        clickRow("Wallpaper: Photo");
        // One click moves the wallpaper from Photo, stored as 1, to mode 2 and hides the
        // background photo.
        assertEquals(2, PrayerUtils.getPrefs(context).getInt("wallpaper_mode", 1));
        assertEquals(View.GONE, home.findViewById(R.id.bgPhoto).getVisibility());
        settings.performClick();
        clickRow("Wallpaper: Ambient");
        // Two more clicks pass Ambient and Black and leave the stored mode at 0.
        openAndClickRow(settings, "Wallpaper: Black");
        assertEquals(0, PrayerUtils.getPrefs(context).getInt("wallpaper_mode", 1));
        settings.performClick();
        clickRow("Next photo");
        // After three Next photo clicks, the photo index is 0 and the wallpaper is switched back
        // to Photo mode, stored as 1.
        openAndClickRow(settings, "Next photo");
        openAndClickRow(settings, "Next photo");
        assertEquals(0, PrayerUtils.getPrefs(context).getInt("wallpaper_photo_idx", -1));
        assertEquals(1, PrayerUtils.getPrefs(context).getInt("wallpaper_mode", 0));
        settings.performClick();
        clickRow("Screensaver: Photos and reflections");
        // The screensaver style cycles the same way and ends at stored style 2.
        openAndClickRow(settings, "Screensaver: Night reflections");
        assertEquals(2, PrayerUtils.getPrefs(context).getInt("screensaver_style", 0));
        openAndClickRow(settings, "Screensaver preview");
        assertEquals(ScreensaverPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        openAndClickRow(settings, "Home service");
        assertEquals(AccessibilityDisclosureActivity.class.getName(), nextStarted().getComponent().getClassName());
        openAndClickRow(settings, "System settings");
        assertEquals("android.settings.SETTINGS", nextStarted().getAction());
        // When the vendor device-settings activity is registered, System settings opens it in
        // place of the generic settings action.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("com.amazon.tv.settings.v2", "com.amazon.tv.settings.v2.tv.device.DeviceActivity"));
        openAndClickRow(settings, "System settings");
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".DeviceActivity"));
        openAndClickRow(settings, "Legal");
        android.app.AlertDialog legal = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Legal shows an AlertDialog whose message includes the privacy policy link.
        assertTrue(shadowOf(legal).getMessage().toString().contains("https://policy.example/privacy"));
    }

    @Test
    public void networkIndicatorFollowsTheConnection() throws Exception {
        ActivityController<MainActivity> main = Launch.home();
        TextView wifi = main.get().findViewById(R.id.btnWifi);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Validated Ethernet capabilities are set in the shadow and also passed through the first
        // registered network callback, as a real change would arrive.
        NetworkCapabilities ethernet = ShadowNetworkCapabilities.newInstance();
        shadowOf(ethernet).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(ethernet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ethernet);
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onCapabilitiesChanged(connectivity.getActiveNetwork(), ethernet);
        idle();
        assertEquals("Ethernet", wifi.getContentDescription());
        // On Ethernet the button shows no text and names the link only in its content description.
        assertEquals("", wifi.getText().toString());
        NetworkCapabilities wifiOnly = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifiOnly).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifiOnly);
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onLost(connectivity.getActiveNetwork());
        idle();
        // Wi-Fi without the validated capability, after onLost, reads as connected without
        // internet.
        assertEquals("●  No internet", wifi.getText().toString());
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.get().wifiWidget.refresh();
        // With no active network info, the widget, refreshed by hand, reports offline.
        assertEquals("●  Offline", wifi.getText().toString());
        main.pause();
        // Pausing the home screen unregisters its network callback.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void headerRefreshesEveryMinuteWhileShown() throws Exception {
        ActivityController<MainActivity> main = Launch.home();
        View photo = main.get().findViewById(R.id.bgPhoto);
        PrayerUtils.getPrefs(context).edit().putInt("wallpaper_mode", 3).commit();
        idleFor(61000);
        assertEquals(View.GONE, photo.getVisibility());
        // After pause no refresh is expected, so mode 1 written now stays unapplied through two
        // periods and the photo stays hidden.
        main.pause();
        PrayerUtils.getPrefs(context).edit().putInt("wallpaper_mode", 1).commit();
        idleFor(121000);
        assertEquals(View.GONE, photo.getVisibility());
    }

    @Test
    public void installedOrRemovedAppsReloadTheShelves() throws Exception {
        ActivityController<MainActivity> main = Launch.home();
        Host.installApp(context, "org.example.weather", "Weather", false);
        // Here the added-package broadcast alone leaves the shelf unchanged; the pause and resume
        // reload it, and Weather appears.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.weather")));
        idle();
        assertEquals("Arcade|News|", labels(main.get().appsShelf.row));
        main.pause().resume();
        idle();
        assertEquals("Arcade|News|Weather|", labels(main.get().appsShelf.row));
        // With window focus, the removal broadcast reloads the shelves at once and News drops out.
        main.windowFocusChanged(true);
        shadowOf(context.getPackageManager()).removeActivity(new android.content.ComponentName("org.example.news", "org.example.news.MainActivity"));
        shadowOf(context.getPackageManager()).removePackage("org.example.news");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.news")));
        idle();
        assertEquals("Arcade|Weather|", labels(main.get().appsShelf.row));
    }

    @Test
    public void languageChangedElsewhereRecreatesTheScreen() throws Exception {
        ActivityController<MainActivity> main = Launch.home();
        // The language is changed in prefs without going through the screen. On resume the screen
        // recreates itself, and the French settings label shows the new locale took effect.
        PrayerUtils.getPrefs(context).edit().putString("lang", "fr").commit();
        main.pause().resume();
        idle();
        assertEquals("Réglages", text(main.get(), R.id.btnSettings));
    }

    @Test
    public void backStaysHomeAndTogglesTheQuickDockWithTheService() throws Exception {
        ActivityController<MainActivity> main = Launch.home();
        // Back on the home screen never finishes it.
        main.get().onBackPressed();
        assertFalse(main.get().isFinishing());
        HomeRedirectService service = Robolectric.buildService(HomeRedirectService.class).create().get();
        // Once the home redirect service is connected, Back toggles its quick dock overlay: the
        // first press shows it and the second removes it. idle() runs the work each press posts.
        service.onServiceConnected();
        main.get().onBackPressed();
        idle();
        assertTrue(service.redirectController.overlayView != null);
        main.get().onBackPressed();
        idle();
        assertNull(service.redirectController.overlayView);
    }
}
