/*
 * Background job that gets a screensaver image for one item and hands the decoded bitmap, or null,
 * to the screensaver's UI handler through ImageUpdateTask. Items with a bundled image resource or
 * without a URL skip all disk and network work and post null. URL images are cached in a "mosques"
 * folder under the cache directory and capped at 30 files. Because each use refreshes a file's
 * last-modified time, pruning by that time removes the least recently used images first.
 */
package app.prayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

public final class MosqueImageLoader implements Runnable {
    public final ScreensaverController owner;
    public final SaverImage item;
    public final long durationMs;

    public MosqueImageLoader(ScreensaverController owner, SaverImage item, long durationMs) {
        this.owner = owner;
        this.item = item;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        // Only URL-backed items reach the cache; a nonzero imageRes means the image is bundled
        // with the app.
        if (item.imageRes == 0 && item.url != null && !item.url.isEmpty()) {
            File mosqueDir = new File(owner.context.getCacheDir(), "mosques");
            if (!mosqueDir.exists()) {
                mosqueDir.mkdirs();
            }
            // Removing every character outside letters, digits, underscore and hyphen keeps the id
            // from adding path separators; for example "a/b c" becomes "abc.webp".
            File imageFile = new File(mosqueDir, item.id.replaceAll("[^a-zA-Z0-9_-]", "") + ".webp");
            boolean cached = true;
            if (!imageFile.exists()) {
                try {
                    byte[] bytes = MosqueApi.download(item.url);
                    // too small to be a real image
                    if (bytes.length < 2048) {
                        // A rejected download is never written, so the same item is fetched again
                        // the next time it comes up.
                        cached = false;
                    } else {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                            fileOutputStream.write(bytes);
                        }
                        // keep only the 30 most recently used images
                        File folder = imageFile.getParentFile();
                        if (folder != null) {
                            File[] cachedFiles = folder.listFiles();
                            if (cachedFiles != null && cachedFiles.length > 30) {
                                // Sorting by ascending modification time puts the stalest files
                                // first, so deleting the first excess entries trims the oldest;
                                // for example, 33 files delete the 3 oldest.
                                Arrays.sort(cachedFiles, Comparator.comparingLong(new FileModifiedTime()));
                                int excess = cachedFiles.length - 30;
                                for (int i = 0; i < excess; i++) {
                                    cachedFiles[i].delete();
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                    // Deletes any partly written file so that a truncated image is not treated as
                    // a cache hit later.
                    imageFile.delete();
                    cached = false;
                }
            }
            if (cached) {
                // Refreshing the timestamp on every read is what makes the pruning above work in
                // least-recently-used order.
                imageFile.setLastModified(System.currentTimeMillis());
                // decodeFile returns null for data it cannot decode, which the UI task receives
                // the same way as "no image".
                bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            }
        }
        // A result is posted for every item, including null, so the UI side always gets a reply.
        owner.uiHandler.post(new ImageUpdateTask(owner, item, bitmap, this.durationMs));
    }
}
