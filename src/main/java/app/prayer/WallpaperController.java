/*
 * Chooses and shows the launcher background according to the stored "wallpaper_mode" preference.
 * The constructor binds the photo, scrim and ambient views, and gives the ambient view a radial
 * gradient whose radius follows the view's size. refresh() reapplies the chosen mode each time it
 * is called: 3 paints solid black, 2 a gradient drawable, 1 a chosen saver photo, and any other
 * value one of four photos picked by hour of day. currentImage remembers the photo on screen, so
 * repeated refreshes neither reload it nor fade it again.
 */
package app.prayer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cylalor.launcher.R;

import java.util.Calendar;

public final class WallpaperController {
    public static final int[] wallpaperLabels = {R.string.wp_dynamic, R.string.wp_scenic, R.string.wp_ambient,
        R.string.wp_black};
    /**
     * Indexed by refresh(): 0 for hours 5–11, 1 for 12–16, 2 for 17–21, 3 for 22–4.
     */
    public static final int[] wallpaperImages = {R.drawable.bg_morning, R.drawable.bg_afternoon, R.drawable.bg_evening,
        R.drawable.bg_night};
    public final Context context;
    public final View root;
    public final ImageView photoView;
    public final View scrim;
    public final View ambientView;
    public final GradientDrawable ambientGradient;
    /**
     * Resource id of the photo now set on photoView; 0 means none yet, so the first photo is set
     * without a fade.
     */
    public int currentImage;
    public int tintColor;

    public WallpaperController(Context context, View root) {
        this.context = context;
        this.root = root;
        photoView = root.findViewById(R.id.bgPhoto);
        scrim = root.findViewById(R.id.bgScrim);
        ambientView = root.findViewById(R.id.ambient);
        GradientDrawable g = new GradientDrawable();
        g.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        g.setGradientCenter(0.5f, 0.85f);
        ambientView.setBackground(g);
        ambientView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Half the diagonal lets the gradient reach the corners; for example 1080×1920 gives
            // sqrt(4852800)/2 ≈ 1101. A zero size before layout is replaced by radius 1.
            float r = (float) Math.sqrt(v.getWidth() * (double) v.getWidth() + v.getHeight() * (double) v.getHeight())
                    / 2f;
            g.setGradientRadius(r == 0f ? 1f : r);
        });
        ambientGradient = g;
    }

    public final void refresh() {
        Context context = this.context;
        // Defaults to 1 when unset, so a fresh install shows a saver photo.
        int wm = PrayerUtils.getPrefs(context).getInt("wallpaper_mode", 1);
        if (wm == 3) {
            root.setBackgroundColor(0xFF000000);
            photoView.setVisibility(View.GONE);
            scrim.setVisibility(View.GONE);
        } else if (wm == 2) {
            root.setBackgroundResource(R.drawable.bg_yakin_gradient);
            photoView.setVisibility(View.GONE);
            scrim.setVisibility(View.GONE);
        } else {
            int imgRes;
            if (wm == 1) {
                SaverImage[] images = SaverImages.saverImages;
                // without the unlock only the first three photos can be chosen
                int idx = PrayerUtils.getPrefs(context).getInt("wallpaper_photo_idx", 0) % (PrayerUtils.isProUnlocked(context) ? images.length : 3);
                imgRes = images[idx].imageRes;
            } else {
                int[] imgs = wallpaperImages;
                int index = 0;
                // For example, hour 13 fails h < 12 but passes h < 17, giving index 1.
                int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (h < 5 || h >= 22) {
                    index = 3;
                } else if (h < 12) {
                    index = 0;
                } else if (h < 17) {
                    index = 1;
                } else {
                    index = 2;
                }
                imgRes = imgs[index];
            }
            photoView.setVisibility(View.VISIBLE);
            scrim.setVisibility(View.VISIBLE);
            if (imgRes != currentImage) {
                boolean first = currentImage == 0;
                currentImage = imgRes;
                if (first) {
                    photoView.setImageResource(imgRes);
                } else {
                    // currentImage is updated before the 400 ms fade, so a refresh during the fade
                    // does not start another; the PendingAction runs with the new resource when
                    // the fade ends.
                    photoView.animate().alpha(0f).setDuration(400)
                        .withEndAction(new PendingAction(this, imgRes, 2)).start();
                }
            }
        }
    }
}
