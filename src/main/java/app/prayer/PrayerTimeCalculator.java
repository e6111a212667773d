/*
 * Turns stored preferences into adhan library CalculationParameters and produces a day's
 * PrayerSchedule from them. The constructor reads location, method, madhab and per-prayer offsets
 * once. Later preference changes need a new instance. schedule builds PrayerTimes for the date of
 * now, and recomputes for the next calendar day once all six times have passed.
 */
package app.prayer;

import android.content.Context;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.cylalor.launcher.R;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Computes today's six Adhan prayer times for the user's stored location.
 *
 * Internally it just delegates to the batoulapps adhan library — this class
 * exists to (a) translate our SharedPreferences (city, method, Madhab,
 * per-prayer offsets) into the library's [CalculationParameters], and
 * (b) wrap each day's result in a [PrayerSchedule] so callers don't need
 * to know about the library's API.
 */
public final class PrayerTimeCalculator {

    // Display order for the six prayer rows AND the [PrayerSchedule.times] array.
    public static final int[] PRAYER_NAME_RES = {
            R.string.prayer_fajr,
            R.string.prayer_sunrise,
            R.string.prayer_dhuhr,
            R.string.prayer_asr,
            R.string.prayer_maghrib,
            R.string.prayer_isha,
    };

    /** Calculation methods offered in the picker; [key] is stored verbatim in prefs. */
    public static final RadioStation[] CALC_METHODS = {
            new RadioStation("paris_18", "Grande Mosquée de Paris (18°)"),
            new RadioStation("uoif_12",  "UOIF — France (12°)"),
            new RadioStation("mwl",       "Muslim World League (MWL)"),
            new RadioStation("isna",      "ISNA (North America)"),
            new RadioStation("umm_al_qura","Umm al-Qura (Makkah)"),
            new RadioStation("egyptian",  "Egyptian General Authority"),
            new RadioStation("turkey",    "Turkey (Diyanet)"),
            new RadioStation("dubai",     "Dubai / UAE"),
            new RadioStation("karachi",   "Karachi (Islamic Sciences)"),
            new RadioStation("singapore", "Singapore / JAKIM"),
    };

    /**
     * Methods that map directly to a stock library {@link CalculationMethod}
     * (everything except {@code paris_18}, {@code uoif_12}, {@code turkey}).
     */
    public static final LinkedHashMap<String, CalculationMethod> METHOD_BY_KEY = new LinkedHashMap<>();
    static {
        // Keys here must match the keys in CALC_METHODS. The three keys missing here are built by
        // hand in the constructor.
        METHOD_BY_KEY.put("mwl",         CalculationMethod.MUSLIM_WORLD_LEAGUE);
        METHOD_BY_KEY.put("isna",        CalculationMethod.NORTH_AMERICA);
        METHOD_BY_KEY.put("umm_al_qura", CalculationMethod.UMM_AL_QURA);
        METHOD_BY_KEY.put("egyptian",    CalculationMethod.EGYPTIAN);
        METHOD_BY_KEY.put("dubai",       CalculationMethod.DUBAI);
        METHOD_BY_KEY.put("karachi",     CalculationMethod.KARACHI);
        METHOD_BY_KEY.put("singapore",   CalculationMethod.SINGAPORE);
    }

    public final Coordinates coordinates;
    public final CalculationParameters parameters;

    public PrayerTimeCalculator(Context context) {
        // Latitude and longitude come from the stored city, so the times follow whichever city was
        // last saved.
        coordinates = new Coordinates(
                PrayerUtils.getCityLatitude(context),
                PrayerUtils.getCityLongitude(context));

        // A missing value means "mwl".
        String calcMethod = PrayerUtils.getPrefs(context)
                .getString("calc_method", "mwl");

        // These methods don't have stock library equivalents, so we hand-tune
        // fajr/isha angles. Every other method maps directly to a stock enum.
        CalculationParameters params;
        // The three hand-tuned methods start from OTHER's parameters and set only the Fajr and
        // Isha angles. For example, "turkey" uses 18° and 17°.
        if ("paris_18".equals(calcMethod)) {
            params = CalculationMethod.OTHER.getParameters();
            params.fajrAngle = 18.0;
            params.ishaAngle = 18.0;
        } else if ("uoif_12".equals(calcMethod)) {
            params = CalculationMethod.OTHER.getParameters();
            params.fajrAngle = 12.0;
            params.ishaAngle = 12.0;
        } else if ("turkey".equals(calcMethod)) {
            params = CalculationMethod.OTHER.getParameters();
            params.fajrAngle = 18.0;
            params.ishaAngle = 17.0;
        } else {
            // Any key not in the map, such as an unknown or stale value, falls back to Muslim
            // World League.
            CalculationMethod stock = METHOD_BY_KEY.get(calcMethod);
            if (stock == null) stock = CalculationMethod.MUSLIM_WORLD_LEAGUE;
            params = stock.getParameters();
        }

        // The madhab is read directly from the "yakin_prefs" file; true selects Hanafi, otherwise
        // Shafi.
        params.madhab = context.getSharedPreferences("yakin_prefs", Context.MODE_PRIVATE)
                .getBoolean("madhab_hanafi", false) ? Madhab.HANAFI : Madhab.SHAFI;

        // Rule for Fajr/Isha at high latitudes.
        params.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;

        // Per-prayer minute adjustments from SharedPreferences, applied by the
        // library on top of its calculated time.
        params.adjustments.fajr    = PrayerUtils.getPrayerOffset(context, 0);
        // Offset index i matches row i of PRAYER_NAME_RES: 0 Fajr through 5 Isha.
        params.adjustments.sunrise = PrayerUtils.getPrayerOffset(context, 1);
        params.adjustments.dhuhr   = PrayerUtils.getPrayerOffset(context, 2);
        params.adjustments.asr     = PrayerUtils.getPrayerOffset(context, 3);
        params.adjustments.maghrib = PrayerUtils.getPrayerOffset(context, 4);
        params.adjustments.isha    = PrayerUtils.getPrayerOffset(context, 5);

        // Held for reuse by every schedule call; later preference changes do not reach it.
        parameters = params;
    }

    /**
     * Today's six prayer times; if all are already in the past at [now],
     * roll over to tomorrow's Fajr (handled by recomputing with [+1 day]).
     */
    public PrayerSchedule schedule(Date now) {
        Date[] dates = new Date[6];
        // DateComponents takes the calendar date of now, so the six times are for that day.
        PrayerTimes pt = new PrayerTimes(coordinates, DateComponents.from(now), parameters);
        dates[0] = pt.fajr;
        dates[1] = pt.sunrise;
        dates[2] = pt.dhuhr;
        dates[3] = pt.asr;
        dates[4] = pt.maghrib;
        dates[5] = pt.isha;

        // Returns the first time strictly after now. A prayer exactly at now counts as passed.
        // Example: after Asr but before Maghrib, nextIndex is 4.
        for (int i = 0; i < dates.length; i++) {
            if (dates[i].after(now)) return new PrayerSchedule(dates, i, dates[i]);
        }

        // All of today's prayers have passed — return tomorrow's Fajr as next.
        Date[] tomorrowDates = new Date[6];
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Calendar.add handles month and year ends, so 31 December rolls to 1 January.
        cal.add(Calendar.DATE, 1);
        PrayerTimes pt2 = new PrayerTimes(coordinates, DateComponents.from(cal.getTime()), parameters);
        tomorrowDates[0] = pt2.fajr;
        tomorrowDates[1] = pt2.sunrise;
        tomorrowDates[2] = pt2.dhuhr;
        tomorrowDates[3] = pt2.asr;
        tomorrowDates[4] = pt2.maghrib;
        tomorrowDates[5] = pt2.isha;

        // All six times are tomorrow's, with Fajr as next, so views treat none of them as past.
        return new PrayerSchedule(tomorrowDates, 0, tomorrowDates[0]);
    }

}
