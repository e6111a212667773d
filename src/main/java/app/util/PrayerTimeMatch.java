/*
 * The prayer PrayerUtils.findNextPrayer picked: its index in PRAYER_NAME_RES order and its time.
 */
package app.util;

import java.util.Date;

public final class PrayerTimeMatch {
    public final int index;
    public final Date value;

    public PrayerTimeMatch(int index, Date value) {
        this.index = index;
        this.value = value;
    }
}
