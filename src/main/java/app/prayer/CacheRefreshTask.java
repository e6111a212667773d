/*
 * Refreshes one of two caches kept in preferences, chosen by type: 0 downloads the mosque
 * catalogue and any other value fetches reflections. Each stores the raw JSON with the current
 * time only when parsing yields at least one item. An empty response therefore never replaces an
 * existing cache.
 */
package app.prayer;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public final class CacheRefreshTask implements Runnable {

    public final int type;

    public final Context context;

    public CacheRefreshTask(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    public final void run() {
        // Any exception from the download, decoding or parsing is swallowed, leaving the stored
        // JSON and timestamp as they were.
        try {
            switch (this.type) {
                case 0:  // refresh mosques cache
                    String json = new String(
                            MosqueApi.download(
                                    "https://api.example/mosques/catalog.json"
                            ),
                            StandardCharsets.UTF_8
                    );
                    if (!MosqueApi.parseMosques(json).isEmpty()) {
                        // The string and timestamp go through one editor, and apply() writes them
                        // together asynchronously.
                        PrayerUtils.getPrefs(this.context).edit()
                                .putString("mosques_catalog_json", json)
                                .putLong("mosques_catalog_at", System.currentTimeMillis())
                                .apply();
                    }
                    return;
                default: // refresh reflections cache
                    String reflectionsJson = PrayerUtils.fetchReflections();
                    if (!PrayerUtils.parseItems(reflectionsJson).isEmpty()) {
                        PrayerUtils.getPrefs(this.context).edit()
                                .putString("reflections_cached_json", reflectionsJson)
                                .putLong("reflections_cached_at", System.currentTimeMillis())
                                .apply();
                    }
            }
        } catch (Exception e) {
            // ignored; the stored cache is left unchanged
        }
    }
}
