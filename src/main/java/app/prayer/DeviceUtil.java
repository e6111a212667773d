/*
 * Device-facing helpers for the home header: today's Hijri date from the platform's Umm al-Qura
 * calendar, written in the app's language.
 */
package app.prayer;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;

import java.util.Date;

public abstract class DeviceUtil {

    /** For example "27 Jumada II 1448" in English. */
    public static String getHijriDate(Context context) {
        ULocale locale = new ULocale(PrayerUtils.getLanguage(context) + "@calendar=islamic-umalqura");
        return new SimpleDateFormat("d MMMM y", locale).format(new Date());
    }
}
