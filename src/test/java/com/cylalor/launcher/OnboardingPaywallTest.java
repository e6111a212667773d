/*
 * Onboarding, the Pro paywall and its trial, and the accessibility disclosure.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.prayer.PrayerUtils;

import static com.cylalor.launcher.Launch.idle;
import static com.cylalor.launcher.Launch.nextStarted;
import static com.cylalor.launcher.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the setup screen, the Pro paywall and the accessibility disclosure. The setup tests pick
 * rows in the city, method and language lists, then check what is saved in preferences and what
 * the home screen shows afterwards. The paywall tests cover the trial's start time, the days left
 * and a key that is refused. The disclosure test changes the enabled accessibility services
 * setting and checks the status text and the settings launch. Each test starts from the host set
 * up by Launch.context().
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPaywallTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = Launch.context();
    }

    /**
     * Unlike Launch.clickRow, this works on any list and casts each row's title directly, so every
     * row needs a title view.
     */
    static void clickTitled(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void onboardingSavesCityMethodMadhabAndTheHomeScreenShowsThem() throws Exception {
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        OnboardingActivity setup = controller.get();
        // Paris is already selected when the screen opens.
        assertEquals("City: Paris, France", text(setup, R.id.obSelectedSummary));
        clickTitled(setup.cityList, "Cairo, Egypt");
        assertEquals("City: Cairo, Egypt", text(setup, R.id.obSelectedSummary));
        // 30.0444 is the built-in Cairo row's latitude.
        assertEquals(30.0444, setup.cityLat, 1e-6);
        assertEquals("egyptian", setup.calcMethod);
        // Once egyptian is chosen, the method row at index 5 shows its dot.
        assertEquals(View.VISIBLE, setup.methodList.getChildAt(5).findViewById(R.id.dot).getVisibility());
        clickTitled(setup.methodList, "Turkey (Diyanet)");
        assertEquals("turkey", setup.calcMethod);
        // Each click flips the madhab, so after three clicks it ends on Hanafi, which the saved
        // preference confirms.
        setup.madhabButton.performClick();
        assertEquals("Asr: Hanafi", setup.madhabButton.getText().toString());
        setup.madhabButton.performClick();
        setup.madhabButton.performClick();
        setup.findViewById(R.id.btnFinishSetup).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());
        assertTrue(PrayerUtils.getPrefs(context).getBoolean("onboarded", false));
        assertEquals("turkey", PrayerUtils.getPrefs(context).getString("calc_method", ""));
        assertTrue(PrayerUtils.getPrefs(context).getBoolean("madhab_hanafi", false));
        // The longitude is saved as a string.
        assertEquals("31.2357", PrayerUtils.getPrefs(context).getString("city_lon", ""));
        // Finishing setup is expected to schedule an alarm.
        assertNotNull(shadowOf(context.getSystemService(android.app.AlarmManager.class)).peekNextScheduledAlarm());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Cairo, Egypt", text(home, R.id.prayerCity));
    }

    @Test
    public void pickingALanguageRecreatesTheScreenInIt() {
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        clickTitled(controller.get().languageList, "Français");
        assertEquals("fr", PrayerUtils.getPrefs(context).getString("lang", ""));
        // After recreation, controller.get() returns the new instance, so the French text is read
        // from it.
        OnboardingActivity french = controller.get();
        assertEquals("Terminer", text(french, R.id.btnFinishSetup));
        clickTitled(french.languageList, "العربية");
        OnboardingActivity arabic = controller.get();
        assertEquals("إنهاء", text(arabic, R.id.btnFinishSetup));
        // Arabic switches the window to right-to-left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void paywallTrialUnlocksProOnceForSevenDays() throws Exception {
        ActivityController<MainActivity> main = Launch.home();
        main.get().findViewById(R.id.btnPro).performClick();
        assertEquals(ProPaywallActivity.class.getName(), nextStarted().getComponent().getClassName());
        ActivityController<ProPaywallActivity> paywall = Robolectric.buildActivity(ProPaywallActivity.class).setup();
        assertFalse(paywall.get().keyPoller.isShutdown());
        paywall.get().findViewById(R.id.btnProTrial).performClick();
        assertEquals("Pro unlocked", ShadowToast.getTextOfLatestToast());
        assertTrue(paywall.get().isFinishing());
        long started = PrayerUtils.getPrefs(context).getLong("pro_trial_start_ms", 0);
        assertTrue(started > 0);
        paywall.destroy();
        assertTrue(paywall.get().keyPoller.isShutdown());
        // Pausing and resuming makes the home screen pick up the Pro state.
        main.pause().resume();
        assertEquals("Pro ✓", text(main.get(), R.id.btnPro));
        // Right after the trial starts, seven days are left.
        assertEquals(7, PrayerUtils.proTrialDaysLeft(context));
        ProPaywallActivity again = Robolectric.buildActivity(ProPaywallActivity.class).setup().get();
        again.findViewById(R.id.btnProTrial).performClick();
        // A second trial click keeps the first start time, so the trial cannot be restarted.
        assertEquals(started, PrayerUtils.getPrefs(context).getLong("pro_trial_start_ms", 0));
    }

    @Test
    public void trialDaysCountDownAndExpire() {
        long day = 24L * 3600 * 1000;
        // Started 1.5 days ago, 5.5 days remain, reported as 6, so part of a day counts as a whole
        // day.
        PrayerUtils.getPrefs(context).edit().putLong("pro_trial_start_ms", System.currentTimeMillis() - day - day / 2).commit();
        assertEquals(6, PrayerUtils.proTrialDaysLeft(context));
        // Started one hour short of 7 days ago, the last hour still counts as 1 day and Pro stays
        // unlocked.
        PrayerUtils.getPrefs(context).edit().putLong("pro_trial_start_ms", System.currentTimeMillis() - 7 * day + 3600000).commit();
        assertEquals(1, PrayerUtils.proTrialDaysLeft(context));
        assertTrue(PrayerUtils.isProUnlocked(context));
        // At exactly 7 days, 0 days are left and Pro is locked.
        PrayerUtils.getPrefs(context).edit().putLong("pro_trial_start_ms", System.currentTimeMillis() - 7 * day).commit();
        assertEquals(0, PrayerUtils.proTrialDaysLeft(context));
        assertFalse(PrayerUtils.isProUnlocked(context));
    }

    @Test
    public void aTypedKeyIsRefusedAndCloseChangesNothing() {
        ActivityController<ProPaywallActivity> controller = Robolectric.buildActivity(ProPaywallActivity.class).setup();
        ProPaywallActivity paywall = controller.get();
        assertTrue(text(paywall, R.id.proDeviceCode).startsWith("Device code: "));
        ((EditText) paywall.findViewById(R.id.proKey)).setText("ABCD-1234-EFGH");
        paywall.findViewById(R.id.btnProUnlock).performClick();
        assertEquals("This key is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(PrayerUtils.isProUnlocked(context));
        assertFalse(paywall.isFinishing());
        paywall.findViewById(R.id.btnProClose).performClick();
        assertTrue(paywall.isFinishing());
        assertFalse(PrayerUtils.isProUnlocked(context));
        // Neither the refused key nor closing writes anything to preferences.
        assertEquals(0, PrayerUtils.getPrefs(context).getAll().size());
    }

    @Test
    public void disclosureShowsTheServiceStateAndOpensSettingsOrCloses() {
        ActivityController<AccessibilityDisclosureActivity> controller = Robolectric.buildActivity(AccessibilityDisclosureActivity.class).setup();
        AccessibilityDisclosureActivity disclosure = controller.get();
        assertEquals("Home service: off", text(disclosure, R.id.accStatus));
        Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services",
                new ComponentName(context, HomeRedirectService.class).flattenToString());
        // The status is read again on resume, after the secure setting lists the service.
        controller.pause().resume();
        assertEquals("Home service: on", text(disclosure, R.id.accStatus));
        disclosure.findViewById(R.id.btnAccAccept).performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", nextStarted().getAction());
        // From here, starting an activity that nothing resolves throws, and the app shows a toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        disclosure.findViewById(R.id.btnAccAccept).performClick();
        assertEquals("Not available on this TV", ShadowToast.getTextOfLatestToast());
        disclosure.findViewById(R.id.btnAccDecline).performClick();
        assertTrue(disclosure.isFinishing());
    }
}
