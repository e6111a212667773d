/*
 * Moves the saved city so that the real clock falls at a chosen hour of its day.
 */
package com.cylalor.launcher;

import android.content.Context;

import java.util.TimeZone;

import app.prayer.PrayerUtils;

/** Puts the saved city on the equator where the real clock now reads about the given local hour. */
final class Place {
    static final TimeZone ORIGINAL = TimeZone.getDefault();

    static void atLocalHour(Context context, double hour) {
        double utcHours = (System.currentTimeMillis() % 86400000L) / 3600000.0;
        double lon = (hour - utcHours) * 15;
        while (lon < -180) lon += 360;
        while (lon >= 180) lon -= 360;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.round(lon / 15))));
        PrayerUtils.getPrefs(context).edit().putString("city_lat", "0").putString("city_lon", String.valueOf(lon)).commit();
    }

    static void restore() {
        TimeZone.setDefault(ORIGINAL);
    }
}
