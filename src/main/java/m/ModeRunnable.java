/*
 * Runnable that repeats itself, with the job picked by mode. Mode 3 refreshes the home screen's
 * header every minute while MainActivity shows. Mode 4 is one screensaver step: the next image of
 * the pool (bundled at once, a catalogue one through MosqueImageLoader), the next reflection after
 * the card fades out, and today's date; it then posts itself again after the step's duration.
 */
package m;

import android.view.View;

import com.cylalor.launcher.MainActivity;

import app.prayer.DeviceUtil;
import app.prayer.MosqueApi;
import app.prayer.MosqueImageLoader;
import app.prayer.MultiTask;
import app.prayer.ResourceImageApplier;
import app.prayer.SaverImage;
import app.prayer.ScreensaverController;
import app.prayer.VerseEntry;

public final class ModeRunnable implements Runnable {
    /** How long one screensaver image and reflection stay on screen. */
    public static final long STEP_MS = 30000;

    public final int mode;
    public final Object target;

    public ModeRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 3: {
                MainActivity activity = (MainActivity) target;
                activity.refreshHeaderAndWeather();
                activity.mainHandler.postDelayed(this, 60000);
                return;
            }
            default: {
                ScreensaverController controller = (ScreensaverController) target;
                // Styles without images leave imageCurrent null.
                if (controller.imageCurrent != null && !controller.imagePool.isEmpty()) {
                    SaverImage image = (SaverImage) controller.imagePool.get(controller.imageIndex % controller.imagePool.size());
                    controller.imageIndex++;
                    if (image.imageRes != 0) {
                        controller.showImage(STEP_MS, new ResourceImageApplier(image.imageRes));
                        controller.fadeOutThen(image);
                    } else {
                        MosqueApi.executor.execute(new MosqueImageLoader(controller, image, STEP_MS));
                    }
                }
                View card = controller.reflectionCard;
                if (card != null && !controller.reflectionPool.isEmpty()) {
                    VerseEntry verse = (VerseEntry) controller.reflectionPool.get(controller.reflectionIndex % controller.reflectionPool.size());
                    controller.reflectionIndex++;
                    card.animate().alpha(0.0f).setDuration(600).withEndAction(new MultiTask(controller, verse, 6)).start();
                }
                controller.dateLabel.setText(DeviceUtil.getHijriDate(controller.context));
                controller.uiHandler.postDelayed(this, STEP_MS);
            }
        }
    }
}
