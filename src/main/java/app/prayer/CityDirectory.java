/*
 * Supplies location data for prayer times: a fixed city list with coordinates and a
 * calculation-method key, and a map from two-letter country codes to method keys. It also has
 * helpers to download text over HTTP and to turn one JSON geocoding result into a GeoResult.
 * cityFromJson builds the label with joinCityName and looks up COUNTRY_METHODS, falling back to
 * "mwl", so parsed results use the same keys as the fixed list.
 */
package app.prayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Static city list and helpers that turn geocoding results into a GeoResult
 * carrying a display name, coordinates and a calculation method key.
 */
public abstract class CityDirectory {
    /**
     * Each entry gives a display name, latitude and longitude in decimal degrees (south and west
     * are negative, e.g. Jakarta -6.2088), and a method key from the same set used by
     * COUNTRY_METHODS, plus "mwl".
     */
    public static final GeoResult[] CITIES = new GeoResult[]{
            new GeoResult("Paris, France", 48.8566, 2.3522, "paris_18"),
            new GeoResult("Lyon, France", 45.764, 4.8357, "paris_18"),
            new GeoResult("Marseille, France", 43.2965, 5.3698, "paris_18"),
            new GeoResult("Brussels, Belgium", 50.8503, 4.3517, "mwl"),
            new GeoResult("London, United Kingdom", 51.5072, -0.1276, "mwl"),
            new GeoResult("Birmingham, United Kingdom", 52.4862, -1.8904, "mwl"),
            new GeoResult("Berlin, Germany", 52.52, 13.405, "mwl"),
            new GeoResult("Amsterdam, Netherlands", 52.3676, 4.9041, "mwl"),
            new GeoResult("Madrid, Spain", 40.4168, -3.7038, "mwl"),
            new GeoResult("Casablanca, Morocco", 33.5731, -7.5898, "mwl"),
            new GeoResult("Algiers, Algeria", 36.7538, 3.0588, "mwl"),
            new GeoResult("Tunis, Tunisia", 36.8065, 10.1815, "mwl"),
            new GeoResult("Cairo, Egypt", 30.0444, 31.2357, "egyptian"),
            new GeoResult("Makkah, Saudi Arabia", 21.4225, 39.8262, "umm_al_qura"),
            new GeoResult("Madinah, Saudi Arabia", 24.4672, 39.6111, "umm_al_qura"),
            new GeoResult("Riyadh, Saudi Arabia", 24.7136, 46.6753, "umm_al_qura"),
            new GeoResult("Dubai, UAE", 25.2048, 55.2708, "dubai"),
            new GeoResult("Istanbul, Turkey", 41.0082, 28.9784, "turkey"),
            new GeoResult("Kuala Lumpur, Malaysia", 3.139, 101.6869, "singapore"),
            new GeoResult("Jakarta, Indonesia", -6.2088, 106.8456, "singapore"),
            new GeoResult("New York, USA", 40.7128, -74.006, "isna"),
            new GeoResult("Toronto, Canada", 43.6532, -79.3832, "isna"),
            new GeoResult("Chicago, USA", 41.8781, -87.6298, "isna"),
            new GeoResult("Karachi, Pakistan", 24.8607, 67.0011, "karachi")
    };

    /**
     * Keys are upper-case country codes, and cityFromJson upper-cases its input, so lower-case
     * codes still match. Several countries share a value, e.g. IN and PK both map to "karachi".
     */
    public static final HashMap<String, String> COUNTRY_METHODS;

    static {
        HashMap<String, String> map = new HashMap<>();
        map.put("FR", "paris_18");
        map.put("US", "isna");
        map.put("CA", "isna");
        map.put("SA", "umm_al_qura");
        map.put("EG", "egyptian");
        map.put("TR", "turkey");
        map.put("AE", "dubai");
        map.put("PK", "karachi");
        map.put("IN", "karachi");
        map.put("SG", "singapore");
        map.put("MY", "singapore");
        map.put("ID", "singapore");
        COUNTRY_METHODS = map;
    }

    /** Joins name and country, falling back to "My City" when both are empty. */
    public static String joinCityName(String name, String country) {
        // Examples: ("", "") gives "My City", ("", "France") gives "France", ("Lyon", "") gives
        // "Lyon", and ("Lyon", "France") gives "Lyon, France". Null arguments throw
        // NullPointerException.
        if (name.isEmpty()) {
            return country.isEmpty() ? "My City" : country;
        }
        return !country.isEmpty() ? name + ", " + country : name;
    }

    /** Downloads the body of the given URL as UTF-8 text. */
    public static String fetchText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read wait at most 6 seconds and throw SocketTimeoutException on
        // expiry; the read timeout applies to each read, not to the whole body.
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);
        try {
            // HttpURLConnection throws an IOException here for error statuses such as 404, so only
            // successful responses are read.
            InputStream inputStream = connection.getInputStream();
            String text;
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[2048];
                    // Copies the body in 2 KB chunks until read returns -1 at end of stream.
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    // Decoding waits until every byte has arrived, so a multi-byte UTF-8 character
                    // split across two chunks stays intact.
                    text = output.toString(StandardCharsets.UTF_8.name());
                } catch (Throwable e) {
                    try {
                        output.close();
                    } catch (Throwable suppressed) {
                        e.addSuppressed(suppressed);
                    }
                    throw e;
                }
                output.close();
            } catch (Throwable e) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable suppressed) {
                        e.addSuppressed(suppressed);
                    }
                }
                throw e;
            }
            inputStream.close();
            return text;
        } finally {
            // disconnect runs on every path, after the streams are closed or the exception has
            // been thrown.
            connection.disconnect();
        }
    }

    public static GeoResult cityFromJson(JSONObject json) {
        String name = json.optString("name", "");
        String country = json.optString("country", "");
        String countryCode = json.optString("country_code", "");
        // Missing or non-numeric coordinates become 0.0, so such a result points at 0,0 instead of
        // failing.
        double latitude = json.optDouble("latitude", 0.0d);
        double longitude = json.optDouble("longitude", 0.0d);
        String displayName = joinCityName(name, country);
        String method = null;
        // optString with a non-null default does not return null here, so this check always
        // passes; an empty code upper-cases to "" and finds no method.
        if (countryCode != null) {
            String upperCase = countryCode.toUpperCase(Locale.ROOT);
            if (COUNTRY_METHODS.get(upperCase) != null) {
                method = COUNTRY_METHODS.get(upperCase);
            }
        }
        // Example: country_code "eg" becomes EG and gives "egyptian"; "GB" has no entry and falls
        // back to "mwl".
        return new GeoResult(displayName, latitude, longitude, method == null ? "mwl" : method);
    }
}
