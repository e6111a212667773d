package app.prayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;

public final class MosqueImageLoader implements Runnable {
    public final ScreensaverController owner;
    public final SaverImage item;
    public final long timestamp;

    public MosqueImageLoader(ScreensaverController screensaverController, SaverImage saverImage, long j) {
        this.owner = screensaverController;
        this.item = saverImage;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        Bitmap loadBackdropBitmap = null;
        ScreensaverController screensaverController = this.owner;
        ExecutorService executor = MosqueApi.executor;
        SaverImage saverImage = this.item;
        if (saverImage.imageRes == 0 && saverImage.tag != null && !saverImage.tag.isEmpty()) {
            File file = new File(screensaverController.context.getCacheDir(), "mosques");
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file, saverImage.id.replaceAll("[^a-zA-Z0-9_-]", "") + ".webp");
            boolean cached = true;
            if (!file2.exists()) {
                try {
                    byte[] download = MosqueApi.download(saverImage.tag);
                    // too small to be a real image
                    if (download.length < 2048) {
                        cached = false;
                    } else {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                            fileOutputStream.write(download);
                        }
                        // keep only the 30 most recently used images
                        File parentFile = file2.getParentFile();
                        if (parentFile != null) {
                            File[] listFiles = parentFile.listFiles();
                            if (listFiles != null && listFiles.length > 30) {
                                Arrays.sort(listFiles, Comparator.comparingLong(new FileModifiedTime()));
                                int length = listFiles.length - 30;
                                for (int i = 0; i < length; i++) {
                                    listFiles[i].delete();
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                    file2.delete();
                    cached = false;
                }
            }
            if (cached) {
                file2.setLastModified(System.currentTimeMillis());
                loadBackdropBitmap = BitmapFactory.decodeFile(file2.getAbsolutePath());
            }
        }
        screensaverController.uiHandler.post(new ImageUpdateTask(screensaverController, saverImage, loadBackdropBitmap, this.timestamp));
    }
}
