/*
 * Changes wallpaper preferences in yakin_prefs and then has the WallpaperController redraw. Each
 * mode resets currentImage to 0 before refresh, so the redraw starts from the first image of the
 * new setting.
 */
package app.prayer;

import android.content.Context;

/**
 * Runnable that advances the wallpaper setting and refreshes: mode 0 cycles through
 * the four wallpaper modes, any other mode switches to photo mode and steps to the next
 * photo (all photos when Pro is unlocked, otherwise the first three).
 */
public final class WallpaperCycleTask implements Runnable {
    public final int mode;
    public final WallpaperController controller;

    public WallpaperCycleTask(WallpaperController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                WallpaperController ctx = this.controller;
                // A missing value counts as 1, so the first run stores 2; the values go 2, 3, 0, 1
                // and then repeat.
                int mode = (PrayerUtils.getPrefs(ctx.context).getInt("wallpaper_mode", 1) + 1) % 4;
                PrayerUtils.getPrefs(ctx.context).edit().putInt("wallpaper_mode", mode).apply();
                ctx.currentImage = 0;
                ctx.refresh();
                break;
            }
            default: {
                WallpaperController ctx = this.controller;
                boolean pro = PrayerUtils.isProUnlocked(ctx.context);
                // With Pro locked only indexes 0..2 are used, e.g. a stored 2 advances to 0; count
                // must be positive or the modulo throws ArithmeticException.
                int count = pro ? SaverImages.saverImages.length : 3;
                Context context = ctx.context;
                int next = (PrayerUtils.getPrefs(context).getInt("wallpaper_photo_idx", 0) + 1) % count;
                // Sets wallpaper_mode to 1 and the new photo index in one edit, so picking the
                // next photo also leaves any other wallpaper mode.
                context.getSharedPreferences("yakin_prefs", 0).edit().putInt("wallpaper_mode", 1).putInt("wallpaper_photo_idx", next).apply();
                ctx.currentImage = 0;
                ctx.refresh();
                break;
            }
        }
    }
}
