/*
 * Shows a one-line weather summary beside a divider, only when the pro unlock is set. The
 * constructor restores the last cached text from preferences. buildUrl() forms an Open-Meteo
 * forecast request from the saved city coordinates, fetch() downloads the response body, and
 * parseForecast() turns that JSON into the displayed text. The instance also holds a single-thread
 * executor, a volatile refreshing flag and a handler for work that crosses threads.
 */
package app.prayer;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cylalor.launcher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherView {
    /**
     * Upper limits of the code ranges, paired by index with weatherIcons. For example, code 2 is
     * above 0 but not above 3, so it gets the second icon; codes above 86 keep the lightning
     * default.
     */
    public static final int[] weatherCodeLimits = {0, 3, 48, 67, 77, 82, 86};
    public static final String[] weatherIcons = {"☀", "⛅", "☁", "🌧", "❄", "🌧", "❄"};
    public final Context context;
    public final View divider;
    public final TextView weatherText;
    public final Handler handler;
    public volatile boolean refreshing;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public WeatherView(Context context, View rootView, Handler handler) {
        this.context = context;
        this.divider = rootView.findViewById(R.id.weatherDivider);
        this.weatherText = rootView.findViewById(R.id.weatherText);
        this.handler = handler;
        restoreCached();
    }

    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both the connect and each read wait at most 6 s; a timeout surfaces as an IOException to
        // the caller.
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);
        try {
            InputStream inputStream = connection.getInputStream();
            String body;
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try {
                    // Reads 2 KB chunks until read() returns -1, then decodes the whole body as
                    // UTF-8.
                    byte[] chunk = new byte[2048];
                    while (true) {
                        int read = inputStream.read(chunk);
                        if (read < 0) break;
                        buffer.write(chunk, 0, read);
                    }
                    body = buffer.toString(StandardCharsets.UTF_8.name());
                } catch (Throwable th) {
                    try {
                        buffer.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                buffer.close();
            } catch (Throwable th3) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            inputStream.close();
            return body;
        } finally {
            // Runs on success and on failure, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Throws JSONException when "current", "daily" or any needed field is missing. Only the first
     * daily entry is read, because the request asks for a single forecast day.
     */
    public static String parseForecast(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject current = root.getJSONObject("current");
        JSONObject daily = root.getJSONObject("daily");
        double temperature = current.getDouble("temperature_2m");
        int code = current.getInt("weather_code");
        int minTemp = (int) Math.round(daily.getJSONArray("temperature_2m_min").getDouble(0));
        int maxTemp = (int) Math.round(daily.getJSONArray("temperature_2m_max").getDouble(0));
        String icon = "⚡";
        int i = 0;
        // take the icon of the first range whose limit is not below the code
        while (true) {
            if (i >= 7) break;
            if (code <= weatherCodeLimits[i]) {
                icon = weatherIcons[i];
                break;
            }
            i++;
        }
        // For example, 21.6°, minimum 14.4, maximum 25.5 and code 2 give "⛅  22°   14°/26°".
        return String.format(Locale.getDefault(), "%s  %d°   %d°/%d°", icon, (int) Math.round(temperature), minTemp, maxTemp);
    }

    public final void restoreCached() {
        Context context = this.context;
        // Without the unlock, the view is hidden and any cached text is ignored.
        if (!PrayerUtils.isProUnlocked(context)) {
            setVisible(false);
            return;
        }
        String cached = PrayerUtils.getPrefs(context).getString("weather_text", "");
        // An empty cache leaves the current visibility unchanged.
        if (cached != null && !cached.isEmpty()) {
            weatherText.setText(cached);
            setVisible(true);
        }
    }

    public final String buildUrl() {
        Context context = this.context;
        double lat = PrayerUtils.getCityLatitude(context);
        double lon = PrayerUtils.getCityLongitude(context);
        return "https://api.open-meteo.com/v1/forecast?latitude=" + lat + "&longitude=" + lon + "&current=temperature_2m,weather_code&daily=temperature_2m_max,temperature_2m_min&timezone=auto&forecast_days=1";
    }

    public final void setVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        divider.setVisibility(visibility);
        weatherText.setVisibility(visibility);
    }
}
