/*
 * Fetches a URL's body as bytes and parses a catalog JSON string into SaverImage entries. download
 * and parseMosques are separate steps: the caller decodes the bytes to a String and hands it to
 * parseMosques, which passes each array element to parseMosque. The static executor is one shared
 * two-thread pool for running such work off the calling thread.
 */
package app.prayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads data over HTTP and parses the mosque list JSON into
 * {@link SaverImage} entries.
 */
public abstract class MosqueApi {

    /** Background pool of two threads shared across calls. */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * GET a URL and return the body as a {@code byte[]}.
     *
     * @param urlStr the URL to fetch
     * @return the body bytes
     * @throws IOException on any network error
     */
    public static byte[] download(String urlStr) throws IOException {
        // Allows 6 s to connect and 8 s per read. HttpURLConnection throws IOException from
        // getInputStream on a timeout or an error status, so callers get an exception instead of
        // an error body.
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(8000);
        try (java.io.InputStream in = conn.getInputStream();
             java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            // Runs on success and failure alike, after the try-with-resources streams have closed.
            conn.disconnect();
        }
    }

    /**
     * Parse a JSON catalog into a list of {@link SaverImage}, skipping
     * entries that lack a required field.
     *
     * @param json catalog body with a {@code "mosques"} array
     * @return list of image entries; never null, possibly empty
     */
    public static ArrayList<SaverImage> parseMosques(String json) {
        ArrayList<SaverImage> result = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray arr = root.optJSONArray("mosques");
            // A missing "mosques" key, or a value that is not an array, gives an empty list
            // instead of an exception.
            if (arr == null) return result;
            for (int i = 0; i < arr.length(); i++) {
                // getJSONObject throws on a non-object element, and the catch below ends the loop.
                // A bad third element therefore keeps the first two entries and drops everything
                // after it.
                SaverImage s = parseMosque(arr.getJSONObject(i));
                if (s != null) result.add(s);
            }
        } catch (Exception ignored) { /* bad JSON → entries parsed so far */ }
        return result;
    }

    /** Convert one JSON row to a {@link SaverImage}, or null if required fields are missing. */
    public static SaverImage parseMosque(JSONObject o) {
        String id       = o.optString("id",       "").trim();
        String url      = o.optString("url",      "").trim();
        String name     = o.optString("name",     "").trim();
        String location = o.optString("location", "").trim();
        // id, url and name must be non-blank after trimming, while location may be empty.
        // Duplicate ids are not filtered.
        if (id.isEmpty() || url.isEmpty() || name.isEmpty()) return null;
        return new SaverImage(id, url, name, location);
    }

}
