/*
 * The prayer bar, adhan scheduling, alarm delivery, playback, the overlay and the adhan menu.
 */
package com.cylalor.launcher;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import app.prayer.PrayerSchedule;
import app.prayer.PrayerTimeCalculator;
import app.prayer.PrayerUtils;

import static com.cylalor.launcher.Launch.clickRow;
import static com.cylalor.launcher.Launch.openAndClickRow;
import static com.cylalor.launcher.Launch.idle;
import static com.cylalor.launcher.Launch.idleFor;
import static com.cylalor.launcher.Launch.nextStarted;
import static com.cylalor.launcher.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the prayer times, the prayer bar, adhan scheduling and alarm handling, the adhan playback
 * service, the full-screen overlay and the adhan corner menu. Many tests first call Place to move
 * the saved city so that the real clock falls at a chosen local hour. Expected times come from
 * today(), which uses the same calculator as the app, so asserts hold on any day. Times are
 * compared in whole minutes. Scheduled alarms are found by their intent action and sent by hand to
 * AdhanReceiver, and the intents started from the alarms are checked through the shadow
 * application.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerAdhanTest {
    Context context;
    AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        context = Launch.context();
        alarms = context.getSystemService(AlarmManager.class);
    }

    @After
    public void tearDown() {
        // Place changes the JVM's default time zone, so it is put back after every test.
        Place.restore();
    }

    PrayerSchedule today() {
        // Uses the current saved preferences and the current time, so it gives the schedule as of
        // the moment it is called.
        return new PrayerTimeCalculator(context).schedule(new Date());
    }

    ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        // Returns the first scheduled alarm whose saved intent has the action, or null when there
        // is none.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    /** The adhan library carries the milliseconds of the moment asked into its times. */
    static long minute(long ms) {
        // Integer division drops the seconds, so 125,000 ms gives minute 2, and two moments in the
        // same minute compare equal.
        return ms / 60000;
    }

    static long minute(Date date) {
        return date.getTime() / 60000;
    }

    static final String ADHAN = "com.cylalor.launcher.ACTION_ADHAN_ALARM";
    static final String WUDU = "com.cylalor.launcher.ACTION_WUDU_REMINDER";

    @Test
    public void prayerBarHighlightsTheNextPrayerAndCountsDown() throws Exception {
        // At 13:00 local the next prayer is Asr, index 3.
        Place.atLocalHour(context, 13);
        MainActivity home = Launch.home().get();
        PrayerSchedule schedule = today();
        assertEquals(3, schedule.nextIndex);
        ViewGroup row = home.findViewById(R.id.prayerRow);
        // The next prayer's name, the earlier Dhuhr time and the later Maghrib time each use a
        // different colour.
        assertEquals(0xFFF3D36B, ((TextView) row.getChildAt(3).findViewById(R.id.prayerName)).getCurrentTextColor());
        assertEquals(0x78FFFFFF, ((TextView) row.getChildAt(2).findViewById(R.id.prayerTime)).getCurrentTextColor());
        assertEquals(0xD9FFFFFF, ((TextView) row.getChildAt(4).findViewById(R.id.prayerTime)).getCurrentTextColor());
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(schedule.times[3]), ((TextView) row.getChildAt(3).findViewById(R.id.prayerTime)).getText().toString());
        // The countdown has a single-digit hour count with optional minutes.
        assertTrue(text(home, R.id.prayerCountdown).matches("●  Asr in \\dh( \\d+m)?"));
    }

    @Test
    public void afterIshaTheBarCountsToTomorrowsFajrAndFastingModeToImsakThenIftar() throws Exception {
        Place.atLocalHour(context, 22.5);
        ActivityController<MainActivity> main = Launch.home();
        PrayerSchedule schedule = today();
        assertEquals(0, schedule.nextIndex);
        // After Isha the next index wraps to 0, and Fajr is tomorrow's, more than 5 hours away.
        assertTrue(schedule.times[0].getTime() - System.currentTimeMillis() > 5 * 3600000L);
        assertTrue(text(main.get(), R.id.prayerCountdown).startsWith("●  Fajr in "));
        PrayerUtils.getPrefs(context).edit().putBoolean("fasting_mode", true).commit();
        main.get().prayerBarWidget.updateViews();
        // Fasting mode replaces the Fajr countdown with an Imsak one.
        assertTrue(text(main.get(), R.id.prayerCountdown).startsWith("☾  Imsak in "));
        Place.atLocalHour(context, 10);
        // The city name is shown again before the bar is redrawn for the new location.
        main.get().prayerBarWidget.showCityName();
        main.get().prayerBarWidget.updateViews();
        // At 10:00 on the equator, iftar is 7 or 8 whole hours away.
        assertTrue(text(main.get(), R.id.prayerCountdown).matches("☾  Iftar in [78]h( \\d+m)?"));
    }

    @Test
    public void methodMadhabAndOffsetsChangeTheTimes() throws Exception {
        PrayerUtils.getPrefs(context).edit().putString("calc_method", "paris_18").commit();
        Date paris = today().times[0];
        PrayerUtils.getPrefs(context).edit().putString("calc_method", "uoif_12").commit();
        // uoif_12 gives a later Fajr than paris_18.
        assertTrue(today().times[0].after(paris));
        PrayerUtils.getPrefs(context).edit().putString("calc_method", "no_such").commit();
        Date fallback = today().times[0];
        PrayerUtils.getPrefs(context).edit().putString("calc_method", "mwl").commit();
        // An unknown method gives the same Fajr minute as mwl.
        assertEquals(minute(fallback), minute(today().times[0]));
        Date shafiAsr = today().times[3];
        PrayerUtils.getPrefs(context).edit().putBoolean("madhab_hanafi", true).putInt("prayer_offset_3", 5).commit();
        // The Hanafi madhab plus a 5-minute offset moves Asr more than 5 minutes, so the madhab
        // alone makes Asr later.
        assertTrue(today().times[3].getTime() - shafiAsr.getTime() > 5 * 60000L);
        Date hanafiAsr = today().times[3];
        PrayerUtils.getPrefs(context).edit().putInt("prayer_offset_3", 0).commit();
        // With the offset back at 0, the difference is exactly the 5 minutes.
        assertEquals(5, minute(hanafiAsr) - minute(today().times[3]));
    }

    @Test
    public void schedulingSetsTheNextAdhanAndItsWuduReminder() {
        Place.atLocalHour(context, 13);
        PrayerUtils.scheduleAdhanAlarms(context);
        Date asr = today().times[3];
        assertEquals(minute(asr.getTime()), minute(alarm(ADHAN).triggerAtTime));
        assertEquals(3, shadowOf(alarm(ADHAN).operation).getSavedIntent().getIntExtra("prayer_index", -1));
        // The wudu reminder is 600,000 ms (10 minutes) before the adhan.
        assertEquals(minute(asr.getTime() - 600000L), minute(alarm(WUDU).triggerAtTime));
        PrayerUtils.getPrefs(context).edit().putBoolean("adhan_prayer_3", false).putBoolean("wudu_reminder", false).commit();
        PrayerUtils.scheduleAdhanAlarms(context);
        // With Asr disabled, the next adhan is Maghrib, index 4, and turning the reminder off
        // removes its alarm.
        assertEquals(minute(today().times[4].getTime()), minute(alarm(ADHAN).triggerAtTime));
        assertNull(alarm(WUDU));
        PrayerUtils.getPrefs(context).edit().putString("adhan_reciter", "off").commit();
        PrayerUtils.scheduleAdhanAlarms(context);
        // Setting the reciter to "off" leaves no adhan alarm scheduled.
        assertNull(alarm(ADHAN));
    }

    @Test
    public void schedulingSkipsSunriseAndGoesToTomorrowAfterIsha() {
        Place.atLocalHour(context, 5.5);
        PrayerUtils.scheduleAdhanAlarms(context);
        // At 05:30 the alarm is set for Dhuhr, index 2, so sunrise at index 1 is skipped.
        assertEquals(minute(today().times[2].getTime()), minute(alarm(ADHAN).triggerAtTime));
        Place.atLocalHour(context, 22.5);
        PrayerUtils.scheduleAdhanAlarms(context);
        // After Isha the alarm is for Fajr, index 0, more than 5 hours ahead.
        assertEquals(0, shadowOf(alarm(ADHAN).operation).getSavedIntent().getIntExtra("prayer_index", -1));
        assertTrue(alarm(ADHAN).triggerAtTime > System.currentTimeMillis() + 5 * 3600000L);
    }

    Intent alarmIntent(String action, int index, long trigger) {
        // Builds the broadcast AdhanReceiver gets from an alarm, with the prayer index and the
        // time the alarm was due.
        return new Intent(context, AdhanReceiver.class).setAction(action).putExtra("prayer_index", index).putExtra("trigger_ms", trigger);
    }

    @Test
    public void anAdhanAlarmOnTimePlaysWithItsOverlayAndReschedules() {
        Place.atLocalHour(context, 13);
        PrayerUtils.getPrefs(context).edit().putString("adhan_reciter", "mishary").commit();
        // A due time of now means the alarm is on time, so the expected delay is 0.
        context.sendBroadcast(alarmIntent(ADHAN, 3, System.currentTimeMillis()));
        idle();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AdhanService.ACTION_ADHAN_PLAY, play.getAction());
        assertEquals("Asr", play.getStringExtra("title"));
        assertEquals("Mishary Alafasy", play.getStringExtra("reciter"));
        assertEquals(R.raw.adhan_mishary, play.getIntExtra("raw_res", 0));
        assertEquals(0L, play.getLongExtra("delay_ms", -1));
        Intent overlay = nextStarted();
        assertEquals(AdhanOverlayActivity.class.getName(), overlay.getComponent().getClassName());
        assertFalse(overlay.getBooleanExtra("show_iftar_dua", true));
        // Handling the alarm also schedules the next one.
        assertNotNull(alarm(ADHAN));
        PrayerUtils.getPrefs(context).edit().putBoolean("fasting_mode", true).commit();
        context.sendBroadcast(alarmIntent(ADHAN, 0, System.currentTimeMillis()));
        context.sendBroadcast(alarmIntent(ADHAN, 4, System.currentTimeMillis()));
        idle();
        // Fajr uses its own adhan_fajr sound.
        assertEquals(R.raw.adhan_fajr, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("raw_res", 0));
        // With fasting mode on, only one of the two overlays, for index 0 and index 4, asks for
        // the iftar dua.
        assertTrue(nextStarted().getBooleanExtra("show_iftar_dua", false));
        assertFalse(nextStarted().getBooleanExtra("show_iftar_dua", true));
    }

    @Test
    public void staleSunriseOrDisabledAlarmsPlayNothingButReschedule() {
        Place.atLocalHour(context, 13);
        PrayerUtils.scheduleAdhanAlarms(context);
        // Firing the scheduled Asr alarm at 13:00 is expected to start no playback, as the assert
        // below shows.
        shadowOf(alarms).fireAlarm(alarm(ADHAN));
        idle();
        PrayerUtils.getPrefs(context).edit().putBoolean("adhan_prayer_4", false).commit();
        // Index 1 (sunrise) and the disabled index 4 play nothing.
        context.sendBroadcast(alarmIntent(ADHAN, 1, System.currentTimeMillis()));
        context.sendBroadcast(alarmIntent(ADHAN, 4, System.currentTimeMillis()));
        alarms.cancel(alarm(ADHAN).operation);
        // With the alarm cancelled, the boot broadcast schedules it again for Asr.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(minute(today().times[3].getTime()), minute(alarm(ADHAN).triggerAtTime));
    }

    @Test
    public void withTheScreenOffOnlyProWakesTheTv() {
        ShadowPowerManager power = shadowOf(context.getSystemService(PowerManager.class));
        power.setIsInteractive(false);
        // With the screen off and no Pro, the alarm starts no service.
        context.sendBroadcast(alarmIntent(ADHAN, 2, System.currentTimeMillis()));
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        ProPaywallActivity paywall = Robolectric.buildActivity(ProPaywallActivity.class).setup().get();
        paywall.findViewById(R.id.btnProTrial).performClick();
        context.sendBroadcast(alarmIntent(ADHAN, 2, System.currentTimeMillis()));
        idle();
        // With Pro, playback is delayed 5000 ms and a wake lock is taken.
        assertEquals(5000L, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getLongExtra("delay_ms", 0));
        assertEquals("yakin:adhan_wake", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
    }

    @Test
    public void wuduReminderToastsOnlyWhileTheScreenIsOn() {
        // Index 5 is Isha, so the toast names it.
        context.sendBroadcast(alarmIntent(WUDU, 5, System.currentTimeMillis()));
        idle();
        assertEquals("Isha in 10 minutes: time for wudu", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(false);
        context.sendBroadcast(alarmIntent(WUDU, 5, System.currentTimeMillis()));
        idle();
        // With the screen off, no reminder toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    Intent play(long delay) {
        return new Intent(context, AdhanService.class).setAction(AdhanService.ACTION_ADHAN_PLAY)
                .putExtra("raw_res", R.raw.adhan_makkah).putExtra("title", "Dhuhr").putExtra("reciter", "Makkah").putExtra("delay_ms", delay);
    }

    @Test
    public void servicePlaysAfterItsDelayAndReleasesEverythingWhenDone() {
        // With a 5000 ms delay, the service goes to the foreground and holds a wake lock, but
        // creates no player until the delay has passed.
        ServiceController<AdhanService> controller = Robolectric.buildService(AdhanService.class, play(5000)).create().startCommand(0, 1);
        AdhanService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Dhuhr", shadowOf(notification).getContentTitle().toString());
        assertTrue(AdhanService.active);
        assertNull(service.mediaPlayer);
        assertTrue(service.wakeLock.isHeld());
        idleFor(5000);
        // After 5000 ms the delayed start has run and the player is playing with audio focus
        // requested.
        assertTrue(service.mediaPlayer.isPlaying());
        assertNotNull(shadowOf(context.getSystemService(AudioManager.class)).getLastAudioFocusRequest());
        android.media.MediaPlayer first = service.mediaPlayer;
        // A second start command replaces the running player with a new one.
        controller.withIntent(play(0)).startCommand(0, 2);
        assertTrue(service.mediaPlayer != first && service.mediaPlayer.isPlaying());
        // Completion releases the player and wake lock, clears the active flag, stops the service
        // and broadcasts ADHAN_FINISHED.
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        assertFalse(AdhanService.active);
        assertNull(service.mediaPlayer);
        assertNull(service.wakeLock);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("com.cylalor.launcher.ADHAN_FINISHED", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aSoundThatCannotBePreparedStopsTheService() {
        // A drawable resource cannot be prepared as audio, so the service stops itself and is not
        // active.
        Intent broken = play(0).putExtra("raw_res", R.drawable.ic_adhan);
        AdhanService service = Robolectric.buildService(AdhanService.class, broken).create().startCommand(0, 1).get();
        assertFalse(AdhanService.active);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void overlayShowsTheAdhanAndClosesOnKeysOrWhenFinished() {
        PrayerUtils.getPrefs(context).edit().putString("city_name", "Cairo, Egypt").commit();
        Intent intent = new Intent(context, AdhanOverlayActivity.class).putExtra("title", "Maghrib").putExtra("reciter", "Makkah").putExtra("show_iftar_dua", true);
        ActivityController<AdhanOverlayActivity> controller = Robolectric.buildActivity(AdhanOverlayActivity.class, intent).setup();
        AdhanOverlayActivity overlay = controller.get();
        assertEquals("Adhan  ·  Cairo, Egypt", text(overlay, R.id.adhanHeader));
        assertEquals("Maghrib", text(overlay, R.id.adhanTitle));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.adhanDua).getVisibility());
        // A new intent updates the same overlay instance, including hiding the dua.
        controller.newIntent(new Intent(intent).putExtra("title", "Isha").putExtra("show_iftar_dua", false));
        assertEquals("Isha", text(overlay, R.id.adhanTitle));
        assertEquals(View.GONE, overlay.findViewById(R.id.adhanDua).getVisibility());
        // The centre key sends a stop command to the service and closes the overlay.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(AdhanService.ACTION_ADHAN_STOP, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertTrue(overlay.isFinishing());
        AdhanOverlayActivity second = Robolectric.buildActivity(AdhanOverlayActivity.class, intent).setup().get();
        // A second overlay closes when the finished broadcast arrives.
        context.sendBroadcast(new Intent("com.cylalor.launcher.ADHAN_FINISHED").setPackage(context.getPackageName()));
        idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void adhanMenuTestsStopsAndTogglesPrayers() throws Exception {
        Place.atLocalHour(context, 13);
        MainActivity home = Launch.home().get();
        View button = home.findViewById(R.id.btnAdhan);
        button.performClick();
        // There are 13 rows, and the ★ rows lead to the paywall without Pro, as the second menu
        // test shows.
        assertEquals("Test adhan|Prayers with adhan: 5|Prayer time offsets|Wake the TV for adhan: off|Wudu reminder: on|Fasting mode: off|"
                + "Makkah (Al-Haram)|Mishary Alafasy|Madinah (Al-Suraihi)  ★|Yasser Al-Dosari  ★|Nasser Al-Qatami  ★|Morocco (Al-Marush)  ★|Adhan off|", Launch.titles());
        clickRow("Test adhan");
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(R.raw.adhan_makkah, play.getIntExtra("raw_res", 0));
        assertEquals(AdhanOverlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With the active flag set by hand, the first row reads "Stop adhan" instead of "Test
        // adhan".
        AdhanService.active = true;
        button.performClick();
        clickRow("Stop adhan");
        assertEquals(AdhanService.ACTION_ADHAN_STOP, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        AdhanService.active = false;
        button.performClick();
        clickRow("Prayers with adhan: 5");
        // Toggling Asr in the submenu disables it and reschedules the alarm to Maghrib.
        clickRow("Asr");
        assertFalse(PrayerUtils.isAdhanEnabled(context, 3));
        assertEquals(minute(today().times[4].getTime()), minute(alarm(ADHAN).triggerAtTime));
        button.performClick();
        clickRow("Adhan off");
        openAndClickRow(button, "Test adhan");
        // With adhan off, testing only toasts and no alarm stays scheduled.
        assertEquals("Adhan off", ShadowToast.getTextOfLatestToast());
        assertNull(alarm(ADHAN));
    }

    @Test
    public void adhanMenuOffsetsWakeWuduFastingAndReciters() throws Exception {
        Place.atLocalHour(context, 13);
        MainActivity home = Launch.home().get();
        View button = home.findViewById(R.id.btnAdhan);
        PrayerUtils.getPrefs(context).edit().putInt("prayer_offset_3", 5).commit();
        button.performClick();
        clickRow("Prayer time offsets");
        // The rows show the current offset and each click steps it. The test shows +5 wrapping to
        // -5 and -5 stepping to -4, with the submenu staying open.
        clickRow("Asr: +5 min");
        assertEquals(-5, PrayerUtils.getPrayerOffset(context, 3));
        clickRow("Asr: -5 min");
        assertEquals(-4, PrayerUtils.getPrayerOffset(context, 3));
        // The alarm and the prayer bar both use the new offset.
        assertEquals(minute(today().times[3].getTime()), minute(alarm(ADHAN).triggerAtTime));
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(today().times[3]),
                ((TextView) ((ViewGroup) home.findViewById(R.id.prayerRow)).getChildAt(3).findViewById(R.id.prayerTime)).getText().toString());
        openAndClickRow(button, "Wake the TV for adhan: off");
        assertEquals(ProPaywallActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Without Pro, the wake row opens the paywall and leaves the preference unset.
        assertFalse(PrayerUtils.getPrefs(context).contains("adhan_wake_tv"));
        openAndClickRow(button, "Wudu reminder: on");
        assertNull(alarm(WUDU));
        openAndClickRow(button, "Fasting mode: off");
        // Fasting mode at 13:00 switches the countdown to iftar.
        assertTrue(text(home, R.id.prayerCountdown).startsWith("☾  Iftar in "));
        openAndClickRow(button, "Madinah (Al-Suraihi)  ★");
        assertEquals(ProPaywallActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Without Pro, a ★ reciter opens the paywall and the selection stays makkah.
        assertEquals("makkah", PrayerUtils.selectedReciter(context).key);
        openAndClickRow(button, "Mishary Alafasy");
        assertEquals("mishary", PrayerUtils.selectedReciter(context).key);
    }
}
