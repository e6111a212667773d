/*
 * One city as onboarding lists it: display name, coordinates in decimal degrees and the key of its
 * prayer calculation method (see PrayerTimeCalculator.CALC_METHODS).
 */
package app.prayer;

public final class GeoResult {
    public final String name;
    public final double latitude;
    public final double longitude;
    public final String method;

    public GeoResult(String name, double latitude, double longitude, String method) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.method = method;
    }
}
