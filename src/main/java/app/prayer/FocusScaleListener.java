/*
 * Animates an app card when its focus changes, and on gaining focus tints the header widget with
 * the app's accent colour. The accent colour is derived once from the app's banner or icon and
 * cached in the AppEntry.
 */
package app.prayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.cylalor.launcher.MainActivity;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final CardViewHolder holder;
    public final CardClickHost host;
    public final AppEntry entry;

    public FocusScaleListener(CardViewHolder holder, CardClickHost host, AppEntry entry) {
        this.holder = holder;
        this.host = host;
        this.entry = entry;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus scales to 1.09 over 200 ms with an overshoot of 1.3. Losing it returns to
        // 1.0 over 140 ms with a tension of 0, so there is no bounce.
        view.animate().scaleX(hasFocus ? 1.09f : 1.0f).scaleY(hasFocus ? 1.09f : 1.0f).setDuration(hasFocus ? 200 : 140).setInterpolator(new OvershootInterpolator(hasFocus ? 1.3f : 0.0f)).start();
        // Elevation is 12 dp converted with the holder's density; at density 2 this is 24 px.
        view.setElevation(hasFocus ? holder.density * 12.0f : 0.0f);
        holder.name.setTextColor(hasFocus ? Color.WHITE : -1493172225);
        if (hasFocus) {
            WallpaperController wallpaper = ((MainActivity) host).wallpaper;
            int color = entry.accentColor;
            // An accentColor of 0 means not yet computed. A computed colour is never 0, because
            // HSVToColor returns an opaque colour and the fallback is nonzero, so the work runs
            // once per entry.
            if (color == 0) {
                Drawable drawable = entry.banner;
                if (drawable == null) {
                    drawable = entry.icon;
                }
                int best = -14137756;
                if (drawable == null) {
                    color = -14137756;
                } else {
                    // Pick the most vivid pixel of a 12x12 rendering as the accent colour.
                    if (drawable.getConstantState() != null) {
                        // Draws a mutated copy when a constant state exists, so changing its
                        // bounds doesn't disturb the shared drawable; the original bounds are
                        // restored anyway.
                        drawable = drawable.getConstantState().newDrawable().mutate();
                    }
                    Rect bounds = new Rect(drawable.getBounds());
                    Bitmap bitmap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0, 12, 12);
                    drawable.draw(new Canvas(bitmap));
                    drawable.setBounds(bounds);
                    int width = bitmap.getWidth();
                    float[] hsv = new float[3];
                    float bestScore = -1.0f;
                    for (int i = 0; i < width * width; i++) {
                        int pixel = bitmap.getPixel(i % width, i / width);
                        Color.colorToHSV(pixel, hsv);
                        float saturation = hsv[1];
                        // The score is saturation times value boosted by 1.4 and capped at 1. For
                        // example, S 0.8 with V 0.5 scores 0.56, while S 0.6 with V 0.9 scores 0.6
                        // and wins. Transparent pixels score 0.
                        float score = Math.min(1.0f, hsv[2] * 1.4f) * saturation;
                        // bestScore starts at -1, so the first pixel always becomes the initial
                        // candidate; on a tie the earlier pixel is kept.
                        if (score > bestScore) {
                            best = pixel;
                            bestScore = score;
                        }
                    }
                    Color.colorToHSV(best, hsv);
                    // Raises the brightness to at least 0.45 so a dark icon still gives a visible
                    // tint.
                    hsv[2] = Math.max(0.45f, hsv[2]);
                    color = Color.HSVToColor(hsv);
                    bitmap.recycle();
                }
                entry.accentColor = color;
            }
            // The gradient is rebuilt only when the colour changes. It uses three stops of the
            // same RGB with falling alpha, the last one fully transparent.
            if (color != wallpaper.tintColor) {
                wallpaper.tintColor = color;
                int[] colors = new int[3];
                int rgb = 0xffffff & color;
                GradientDrawable gradient = wallpaper.ambientGradient;
                colors[0] = 0x4d000000 | rgb;
                colors[1] = 0x1a000000 | rgb;
                colors[2] = rgb;
                gradient.setColors(colors);
                wallpaper.ambientView.animate().alpha(1.0f).setDuration(350L).start();
            }
        }
    }
}
