/*
 * Builds six name/time cells inside the prayerRow layout and refreshes them from a
 * PrayerTimeCalculator. The calculator is rebuilt only by showCityName, so preference changes show
 * up after that call. updateViews computes a fresh schedule on every call and colours each cell.
 * It then writes one countdown line, which in fasting mode can target Imsak or Iftar instead of the next
 * prayer.
 */
package app.prayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.launcher.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Renders today's prayer times (Fajr … Isha) and the next-prayer countdown.
 *
 * Call {@link #showCityName()} to reload the city and calculator, and
 * {@link #updateViews()} to refresh the rows and the countdown line.
 *
 * All times are computed on demand, so the display rolls over at midnight
 * and at each prayer automatically.
 */
public final class PrayerTimesView {

    public final Context context;
    /** View for each prayer row (background fill on the active prayer). */
    public final View[] prayerRows = new View[6];
    /** Name view per row (re-tinted when the row is active/highlighted). */
    public final TextView[] nameViews = new TextView[6];
    /** Time view per row (re-tinted based on past/future). */
    public final TextView[] timeViews = new TextView[6];
    public final TextView cityView;
    public final TextView countdownView;
    public PrayerTimeCalculator calculator;

    public PrayerTimesView(Context context, View rootView) {
        this.context = context;
        cityView = rootView.findViewById(R.id.prayerCity);
        countdownView = rootView.findViewById(R.id.prayerCountdown);

        // Build one column per prayer: name on top, time below.
        LinearLayout row = rootView.findViewById(R.id.prayerRow);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Cell i matches index i of PRAYER_NAME_RES and of PrayerSchedule.times, so the three
        // arrays must stay in the same order.
        for (int i = 0; i < 6; i++) {
            View cell = inflater.inflate(R.layout.item_prayer, row, false);
            TextView nameView = cell.findViewById(R.id.prayerName);
            nameView.setText(PrayerTimeCalculator.PRAYER_NAME_RES[i]);

            prayerRows[i] = cell;
            nameViews[i] = nameView;
            timeViews[i] = cell.findViewById(R.id.prayerTime);

            row.addView(cell);
        }

        showCityName();
    }

    /** Reload the city name and rebuild the [calculator] — call on attach and on city change. */
    public void showCityName() {
        // The calculator reads location, method, madhab and offsets from preferences at
        // construction, so it has to be rebuilt whenever they change.
        calculator = new PrayerTimeCalculator(context);
        // Falls back to "Paris, France" for display only when no city name is stored.
        String name = PrayerUtils.getPrefs(context).getString("city_name", "Paris, France");
        cityView.setText(name);
    }

    /** Recompute today's times and refresh both the row labels and the countdown line. */
    public void updateViews() {
        Date now = new Date();
        PrayerSchedule sched = calculator.schedule(now);
        // Formats in 24-hour form in the device's default time zone.
        DateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // Highlight the next prayer and grey out those already passed today.
        for (int i = 0; i < 6; i++) {
            String t = fmt.format(sched.times[i]);
            boolean active = (i == sched.nextIndex);
            // Active rows always take the active colours, so past only decides between the dimmer
            // and brighter colour of the other rows. When the schedule has rolled to tomorrow, no
            // time is before now and nothing is dimmed.
            boolean past = active || sched.times[i].before(now);
            prayerRows[i].setBackgroundResource(active ? R.drawable.prayer_active_bg : 0);
            nameViews[i].setTextColor(active ? 0xFFF3D36B : 0x80FFFFFF);
            timeViews[i].setText(t);
            timeViews[i].setTextColor(
                active ? 0xFFFFFFFF : (past ? 0x78FFFFFF : 0xD9FFFFFF));
        }

        // In fasting mode (PrayerUtils.isFastingMode), count down to Imsak before Fajr and
        // to Iftar during the day instead of to the next prayer.
        Context ctx = context;
        boolean fastingTv = PrayerUtils.isFastingMode(ctx);
        long diffMin;
        // nextIndex 0 also occurs after Isha, when the schedule already holds tomorrow's times, so
        // this counts down to tomorrow's Fajr.
        if (fastingTv && sched.nextIndex == 0) {
            // Pre-Imsak — countdown to today's cessation-of-eating.
            diffMin = minutesBetween(sched.times[0], now);
            countdownView.setText(
                "☾  " + ctx.getString(R.string.imsak_in_fmt, formatDuration(diffMin)));
            return;
        }
        // Covers next prayer Sunrise through Maghrib, counting to times[4] (Maghrib). With Isha
        // next, the generic countdown below is used.
        if (fastingTv && sched.nextIndex >= 1 && sched.nextIndex <= 4
                && sched.times[4].after(now)) {
            // Daytime fasting — countdown to Iftar, but only if it's still ahead.
            diffMin = minutesBetween(sched.times[4], now);
            countdownView.setText(
                "☾  " + ctx.getString(R.string.iftar_in_fmt, formatDuration(diffMin)));
            return;
        }

        // nextTime equals times[nextIndex], so this counts to the highlighted row.
        diffMin = minutesBetween(sched.nextTime, now);
        String name = ctx.getString(PrayerTimeCalculator.PRAYER_NAME_RES[sched.nextIndex]);
        if (diffMin == 0) {
            countdownView.setText("●  " + ctx.getString(R.string.prayer_now_fmt, name));
        } else {
            countdownView.setText("●  " + ctx.getString(
                R.string.prayer_next_fmt, name, formatDuration(diffMin)));
        }
    }

    /** Whole minutes from now until future, rounded up and clamped at zero. */
    public static long minutesBetween(Date future, Date now) {
        // Adding 59 999 ms rounds up: 90 000 ms gives 149 999 / 60 000 = 2 minutes, and exactly 60
        // 000 ms gives 1. Java division truncates toward zero, and max keeps any past time at 0.
        return Math.max(0, (future.getTime() - now.getTime() + 59_999) / 60_000);
    }

    /** {@code "45m"}, {@code "3h"}, or {@code "2h 14m"} — picks the shortest readable form. */
    public static String formatDuration(long totalMinutes) {
        // Example: 134 gives "2h 14m", 180 gives "3h", 45 gives "45m", and 0 gives "0m".
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        if (hours == 0) return minutes + "m";
        if (minutes == 0) return hours + "h";
        return hours + "h " + minutes + "m";
    }

}
