/*
 * Holds one day's six prayer Dates in PRAYER_NAME_RES order, plus which one is next and when. The
 * array passed in is stored as is, not copied.
 */
package app.prayer;

import java.util.Date;

/**
 * A day's six prayer times plus the index/time of the next prayer.
 *
 * {@code nextIndex} is into the {@link PrayerTimeCalculator#PRAYER_NAME_RES} table;
 * if every prayer for today has already passed, the schedule holds tomorrow's
 * times and points to tomorrow's Fajr.
 */
public final class PrayerSchedule {
    /** Each prayer's [Date] for the day this schedule covers. */
    public final Date[] times;
    /** Index (into [times] / [PRAYER_NAME_RES]) of the next un-passed prayer. */
    public final int nextIndex;
    /** The [Date] of [nextIndex] — possibly tomorrow's when every prayer for today is past. */
    public final Date nextTime;

    /**
     * nextTime is expected to equal t[i], as schedule always builds it.
     */
    public PrayerSchedule(Date[] t, int i, Date n) { times = t; nextIndex = i; nextTime = n; }
}
