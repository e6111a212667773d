/*
 * Static helpers built around one preferences file: adhan and per-prayer settings, city
 * coordinates, language, Pro and trial status, two blocking manifest downloads, and alarm
 * scheduling. scheduleAdhanAlarms is the main path. It reads the reciter choice, asks
 * PrayerTimeCalculator for today's times and, if needed, tomorrow's, and uses findNextPrayer to
 * pick the first eligible prayer. It then sets or cancels the adhan alarm and its wudu reminder,
 * both broadcasts to AdhanReceiver keyed by fixed request codes and actions that cancelAlarm must
 * match.
 */
package app.prayer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.cylalor.launcher.AdhanReceiver;
import com.cylalor.launcher.ProPaywallActivity;
import com.cylalor.launcher.R;

import app.util.PrayerTimeMatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Prayer settings, adhan alarm scheduling and Pro helpers.
 */
public abstract class PrayerUtils {

    /** Prayer indices that can receive an adhan (index 1 is skipped). */
    public static final int[] adhanPrayerIndices = {0, 2, 3, 4, 5};

    /**
     * Lookup table for selectedReciter; the off entry has resource 0 and an empty label, and
     * findNextPrayer treats resource 0 as having no adhan.
     */
    public static final AdhanReciter[] reciters = {
            new AdhanReciter("makkah", "Makkah (Al-Haram)", R.raw.adhan_makkah, false),
            new AdhanReciter("mishary", "Mishary Alafasy", R.raw.adhan_mishary, false),
            new AdhanReciter("madinah", "Madinah (Al-Suraihi)", R.raw.adhan_madinah, true),
            new AdhanReciter("dosari", "Yasser Al-Dosari", R.raw.adhan_dosari, true),
            new AdhanReciter("qatami", "Nasser Al-Qatami", R.raw.adhan_qatami, true),
            new AdhanReciter("morocco", "Morocco (Al-Marush)", R.raw.adhan_morocco, true),
            new AdhanReciter("off", "", 0, false),
    };

    /**
     * Whether the adhan is enabled for a prayer. Index 1 is never enabled;
     * the other prayers default on.
     */
    public static boolean isAdhanEnabled(Context context, int displayIndex) {
        if (displayIndex == 1) return false;
        // Stored per prayer as adhan_prayer_ plus the index, e.g. adhan_prayer_3; an absent key
        // reads as true.
        return getPrefs(context).getBoolean("adhan_prayer_" + displayIndex, true);
    }

    public static boolean isFastingMode(Context context) {
        return PrayerUtils.getPrefs(context).getBoolean("fasting_mode", false);
    }

    /**
     * Cancels a single scheduled alarm identified by requestCode + action
     * (FLAG_NO_CREATE returns null when nothing is scheduled, so the guard is safe).
     */
    public static void cancelAlarm(Context context, AlarmManager am, int requestCode, String action) {
        // The component, action and requestCode must repeat those used when scheduling, or no
        // pending alarm is found.
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
                new Intent(context, AdhanReceiver.class).setAction(action),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) am.cancel(pi);
    }

    /** Fetches the reflections manifest (blocking). */
    public static String fetchReflections() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "https://content.example/reflections.json").openConnection();
        // Connect and read each give up after 5 seconds with an IOException that reaches the
        // caller.
        c.setConnectTimeout(5000); c.setReadTimeout(5000);
        try {
            // The whole body is buffered in memory and decoded as UTF-8; an HTTP error status
            // makes getInputStream throw rather than return the body.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096]; int n;
                while ((n = in.read(buf)) >= 0) out.write(buf, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally { c.disconnect(); }
    }

    /** Fetches the app version manifest (blocking). */
    public static String fetchVersion() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "https://content.example/version.json").openConnection();
        c.setConnectTimeout(5000); c.setReadTimeout(5000);
        try {
            // Same approach as fetchReflections, but with a smaller read buffer.
            try (InputStream in = c.getInputStream();
                 ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buf = new byte[1024]; int n;
                while ((n = in.read(buf)) >= 0) out.write(buf, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally { c.disconnect(); }
    }

    public static String getLanguage(Context context) {
        // A saved language is returned unchanged. Only when none is saved does the device decide,
        // and anything but fr or ar becomes en, e.g. de gives en.
        String lang = getPrefs(context).getString("lang", "");
        if (lang == null || lang.isEmpty()) {
            lang = Locale.getDefault().getLanguage();
            if (!"fr".equals(lang) && !"ar".equals(lang)) lang = "en";
        }
        return lang;
    }

    public static PrayerTimeMatch findNextPrayer(Context ctx, Date[] prayerTimes, Date fromTime) {
        // Indices are tried from 0 to 5 and the first time strictly after fromTime wins, so
        // prayerTimes needs at least six entries.
        for (int i = 0; i < 6; i++) {
            if (i == 1) continue;
            // With the reciter set to off, every index is skipped and the result is null.
            if ("off".equals(getPrefs(ctx).getString("adhan_reciter", "makkah"))) continue;
            if (!isAdhanEnabled(ctx, i)) continue;
            // Index 0 always uses its own fajr recording, while the rest use the selected reciter,
            // whose resource is 0 only for the off entry.
            int resId = i == 0 ? R.raw.adhan_fajr : selectedReciter(ctx).resId;
            if (resId == 0) continue;
            if (prayerTimes[i].after(fromTime)) return new PrayerTimeMatch(i, prayerTimes[i]);
        }
        return null;
    }

    /** Manual minute offset for a prayer, 0 by default. */
    public static int getPrayerOffset(Context ctx, int prayerIndex) {
        return PrayerUtils.getPrefs(ctx).getInt("prayer_offset_" + prayerIndex, 0);
    }

    /** City latitude; Paris when unset or unreadable. */
    public static double getCityLatitude(Context context) {
        // The value is kept as a string. trim tolerates surrounding spaces, so " 40.7 " parses to
        // 40.7, and any parse failure returns the default.
        String lat = getPrefs(context).getString("city_lat", "48.8566");
        try { return Double.parseDouble(lat.trim()); } catch (Exception e) { return 48.8566; }
    }

    /** City longitude; Paris when unset or unreadable. */
    public static double getCityLongitude(Context context) {
        String lon = getPrefs(context).getString("city_lon", "2.3522");
        try { return Double.parseDouble(lon.trim()); } catch (Exception e) { return 2.3522; }
    }

    /** Whether Pro is unlocked ({@code pro_unlocked}) or the free trial is running. */
    public static boolean isProUnlocked(Context context) {
        // Either the stored unlock flag or any trial day left counts as Pro.
        return getPrefs(context).getBoolean("pro_unlocked", false) || proTrialDaysLeft(context) > 0;
    }

    /** The one shared-preferences file all settings live in. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("yakin_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The Pro gate. True when already unlocked. Otherwise tells the user the feature
     * is Pro and opens the paywall, returning false.
     */
    public static boolean requireProOrPaywall(Context context) {
        if (isProUnlocked(context)) return true;
        Toast.makeText(context, R.string.pro_feature_locked, Toast.LENGTH_SHORT).show();
        openPaywall(context);
        return false;
    }

    /** Opens the {@code ProPaywallActivity} (FLAG_ACTIVITY_NEW_TASK from non-Activities). */
    public static void openPaywall(Context context) {
        Intent i = new Intent(context, ProPaywallActivity.class);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /** Returns a context using the user's chosen language, if one is set. */
    public static Context localizedContext(Context context) {
        String lang = getPrefs(context).getString("lang", "");
        if (lang != null && !lang.isEmpty()) {
            Locale l = Locale.forLanguageTag(lang);
            // This also changes the process-wide default locale, not just the returned context.
            Locale.setDefault(l);
            Configuration cfg = new Configuration(context.getResources().getConfiguration());
            cfg.setLocale(l);
            // Layout direction follows the locale, so ar switches views to right-to-left.
            cfg.setLayoutDirection(l);
            context = context.createConfigurationContext(cfg);
        }
        return context;
    }

    /** Parses the "items" array of a JSON manifest; empty on missing or bad input. */
    public static ArrayList parseItems(String s) {
        ArrayList items = new ArrayList();
        if (s == null || s.isEmpty()) return items;
        try {
            // optJSONArray gives null when items is absent or not an array, which yields an empty
            // list; invalid outer JSON throws and is caught below.
            JSONArray a = new JSONObject(s).optJSONArray("items");
            if (a == null) return items;
            for (int i = 0; i < a.length(); i++) items.add(new VerseEntry(a.getJSONObject(i)));
        } catch (Exception e) { /* malformed payload: keep the items parsed so far */ }
        return items;
    }

    /** Schedules the next adhan alarm and its wudu reminder, or cancels both. */
    public static void scheduleAdhanAlarms(Context context) {
        AlarmManager am = context.getSystemService(AlarmManager.class);
        if (am == null) return;
        // Reciter "off": no alarm is scheduled.
        if ("off".equals(getPrefs(context).getString("adhan_reciter", "makkah"))) {
            // These request codes and actions are the same identities used when scheduling below,
            // so both pending alarms are removed.
            cancelAlarm(context, am, 88390, "com.cylalor.launcher.ACTION_ADHAN_ALARM");
            cancelAlarm(context, am, 88392, "com.cylalor.launcher.ACTION_WUDU_REMINDER");
            return;
        }

        Date now = new Date();
        PrayerTimeCalculator calculator = new PrayerTimeCalculator(context);
        // Prayers under 65 seconds away are ignored: at 12:30:00, a prayer at 12:30:50 is skipped
        // and the next eligible one is chosen.
        Date threshold = new Date(now.getTime() + 65_000);
        PrayerTimeMatch next = findNextPrayer(context, calculator.schedule(now).times, threshold);
        if (next == null) {
            // Nothing is left today, so the times for tomorrow at midnight are tried. The same
            // threshold applies, and tomorrow's times all lie beyond it.
            Calendar tmrw = Calendar.getInstance();
            tmrw.setTime(now);
            tmrw.add(Calendar.DATE, 1);
            tmrw.set(Calendar.HOUR_OF_DAY, 0);
            tmrw.set(Calendar.MINUTE, 0);
            tmrw.set(Calendar.SECOND, 0);
            next = findNextPrayer(context, calculator.schedule(tmrw.getTime()).times, threshold);
        }
        if (next == null) {
            // Still nothing means no prayer is eligible, so earlier alarms are cleared.
            cancelAlarm(context, am, 88390, "com.cylalor.launcher.ACTION_ADHAN_ALARM");
            cancelAlarm(context, am, 88392, "com.cylalor.launcher.ACTION_WUDU_REMINDER");
            return;
        }

        Date prayerDate = (Date) next.value;
        long triggerMs = prayerDate.getTime();
        // The receiver gets the prayer index and the intended trigger time as extras.
        Intent intent = new Intent(context, AdhanReceiver.class)
                .setAction("com.cylalor.launcher.ACTION_ADHAN_ALARM")
                .putExtra("prayer_index", next.index)
                .putExtra("trigger_ms", triggerMs);
        // FLAG_UPDATE_CURRENT with the fixed request code replaces any pending adhan alarm and its
        // extras, so at most one adhan alarm is pending.
        PendingIntent pi = PendingIntent.getBroadcast(
                context, 88390, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From Android 12, exact alarms need a permission. Without it, or if setExact still throws
        // SecurityException, an inexact alarm that may fire in idle mode is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMs, pi);
        } else {
            try {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMs, pi);
            } catch (SecurityException se) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMs, pi);
            }
        }

        // Wudu reminder 10 minutes before the prayer, when enabled.
        long wuduTrigger = prayerDate.getTime() - 600_000L;
        boolean wuduEnabled = getPrefs(context).getBoolean("wudu_reminder", true);
        // The reminder is set only when it lies more than 5 seconds ahead: a prayer 7 minutes away
        // puts it 3 minutes in the past, so it is cancelled instead.
        if (wuduEnabled && wuduTrigger > System.currentTimeMillis() + 5000) {
            Intent wIntent = new Intent(context, AdhanReceiver.class)
                    .setAction("com.cylalor.launcher.ACTION_WUDU_REMINDER")
                    .putExtra("prayer_index", next.index)
                    .putExtra("trigger_ms", wuduTrigger);
            PendingIntent wpi = PendingIntent.getBroadcast(
                    context, 88392, wIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, wuduTrigger, wpi);
            } else {
                try {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, wuduTrigger, wpi);
                } catch (SecurityException se) {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, wuduTrigger, wpi);
                }
            }
        } else {
            // Removes a reminder left from an earlier schedule when the reminder is disabled or
            // too late.
            cancelAlarm(context, am, 88392, "com.cylalor.launcher.ACTION_WUDU_REMINDER");
        }
        Log.i("YakinAdhanScheduler", "scheduled prayer index=" + next.index + " at " + prayerDate);
    }

    public static AdhanReciter selectedReciter(Context context) {
        // An unknown key falls back to reciters[0], the makkah entry.
        String selected = getPrefs(context).getString("adhan_reciter", "makkah");
        for (AdhanReciter reciter : reciters) {
            if (reciter.key.equals(selected)) return reciter;
        }
        return reciters[0];
    }

    /** Remaining free-trial days, 0 when no trial is running or it has ended. */
    public static int proTrialDaysLeft(Context context) {
        long start = PrayerUtils.getPrefs(context).getLong("pro_trial_start_ms", 0L);
        // A start of 0, the default, means the trial never began.
        if (start <= 0L) return 0;
        long age = System.currentTimeMillis() - start;
        long total = 7L * 24 * 3600 * 1000;
        // Remaining time is rounded up to whole days: after 1.5 days, 5.5 remain and 6 is
        // reported; with one hour left, 1 is reported.
        if (age >= total) return 0;
        // Remaining days rounded up.
        return (int) Math.max(1, (total - age + 24L * 3600 * 1000 - 1) / (24 * 3600 * 1000));
    }
}
