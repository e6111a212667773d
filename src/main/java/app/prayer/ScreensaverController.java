/*
 * Runs a TV screensaver that cross-fades shuffled background images with a slow zoom, and shows a
 * reflection card and a clock; a stored style index decides which of these appear. The constructor
 * fills the image and reflection pools from bundled data and cached JSON, and queues background
 * refreshes when a cache is a day old. createLayout must run before showImage, cancelAnimations or
 * fadeOutThen, because those methods use the views it builds. showImage swaps two ImageViews
 * between the visible and the spare role, and the animator fields carry state from one call to the
 * next.
 */
package app.prayer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.cylalor.launcher.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ScreensaverController {
    /**
     * String resources for the three styles, in the order of the values styleIndex can hold after
     * the modulo in the constructor.
     */
    public static final int[] styleLabelIds = { R.string.saver_style_both, R.string.saver_style_night, R.string.saver_style_mosques };

    public final Context context;
    public final int styleIndex;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Shuffled mix of bundled images and, when unlocked, entries parsed from the cached catalog.
     */
    public final ArrayList imagePool = new ArrayList();
    /**
     * Shuffled reflections; without the unlock it holds at most ten.
     */
    public final ArrayList reflectionPool = new ArrayList();
    /**
     * cancelAnimations removes this task from uiHandler, so it must be posted through uiHandler
     * for that removal to reach it.
     */
    public final m.ModeRunnable advanceTask = new m.ModeRunnable(4, this);
    /**
     * imageCurrent is the visible image and imageNext the spare; showImage swaps these references
     * on every call.
     */
    public ImageView imageCurrent;
    public ImageView imageNext;
    public View scrim;
    public LinearLayout quoteBlock;
    public TextView verseText;
    public TextView verseCaption;
    public View reflectionCard;
    public TextView badge;
    public TextView arabicText;
    public View divider;
    public TextView translationText;
    public TextView sourceText;
    public LinearLayout clockBlock;
    public TextView dateLabel;
    public int imageIndex;
    public int reflectionIndex;

    /**
     * Fade-in of the latest image; the next showImage cancels it first, so two fades never overlap
     * on the swapped views.
     */
    public ObjectAnimator fadeAnimator;
    /**
     * Zoom on the most recently shown image.
     */
    public AnimatorSet scaleAnimator;
    /**
     * Zoom on the image shown one call earlier; it keeps running while that image is covered and
     * is cancelled on the call after.
     */
    public AnimatorSet previousScaleAnimator;

    public ScreensaverController(Context context) {
        // Resources come from a localized context, while the style preference is still read
        // through the context as passed in.
        this.context = PrayerUtils.localizedContext(context);
        int storedStyle = PrayerUtils.getPrefs(context).getInt("screensaver_style", 0);
        // Folds the stored value into the three styles; for example a stored 4 becomes 1.
        this.styleIndex = storedStyle % 3;
        ExecutorService executorService = MosqueApi.executor;
        ArrayList mosquePool = new ArrayList();
        boolean pro = PrayerUtils.isProUnlocked(this.context);
        // Without the unlock, only the first three bundled images go into the pool.
        int limit = pro ? SaverImages.saverImages.length : 3;
        for (int i = 0; i < limit; i++) {
            mosquePool.add(SaverImages.saverImages[i]);
        }
        if (pro) {
            String cached = this.context.getSharedPreferences("yakin_prefs", 0).getString("mosques_catalog_json", "");
            if (cached != null && !cached.isEmpty()) {
                mosquePool.addAll(MosqueApi.parseMosques(cached));
            }
            // The timestamp defaults to 0, so a catalog that was never refreshed always counts as
            // stale; 86400000 ms is one day. The refresh runs on MosqueApi.executor and the
            // constructor does not wait for it, so the pool uses whatever the cache holds right
            // now.
            if (System.currentTimeMillis() - this.context.getSharedPreferences("yakin_prefs", 0).getLong("mosques_catalog_at", 0) >= 86400000) {
                executorService.execute(new CacheRefreshTask(this.context.getApplicationContext(), 0));
            }
        }
        this.imagePool.addAll(mosquePool);
        // Shuffling once here fixes the image order for this controller's whole lifetime.
        Collections.shuffle(this.imagePool);
        String cachedReflections = this.context.getSharedPreferences("yakin_prefs", 0).getString("reflections_cached_json", "");
        List reflections;
        if (cachedReflections == null || cachedReflections.isEmpty()) {
            reflections = null;
        } else {
            reflections = PrayerUtils.parseItems(cachedReflections);
        }
        // Without a cached copy, fall back to the reflections bundled in the assets.
        if (reflections == null || reflections.isEmpty()) {
            // If the asset can't be opened or read, the exception is swallowed and assetsData
            // keeps its initial value, which is parsed anyway.
            String assetsData = "";
            try {
                String text;
                try (InputStream in = this.context.getAssets().open("reflections.json")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Reads in 4096-byte chunks until read returns -1, then decodes the whole
                    // buffer as UTF-8 at once, so multi-byte characters split across chunks stay
                    // intact.
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = in.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        out.write(buffer, 0, read);
                    }
                    text = out.toString(StandardCharsets.UTF_8.name());
                }
                assetsData = text;
            } catch (Exception exc) {
            }
            reflections = PrayerUtils.parseItems(assetsData);
        }
        // The same one-day rule as for the catalog, but this refresh (kind 1) runs on a new
        // single-thread executor instead of MosqueApi.executor; shutdown lets its thread end once
        // the refresh is done.
        long at = this.context.getSharedPreferences("yakin_prefs", 0).getLong("reflections_cached_at", 0);
        if (System.currentTimeMillis() - at >= 86400000) {
            Context applicationContext = this.context.getApplicationContext();
            ExecutorService refresher = Executors.newSingleThreadExecutor();
            refresher.execute(new CacheRefreshTask(applicationContext, 1));
            refresher.shutdown();
        }
        if (!PrayerUtils.isProUnlocked(this.context)) {
            // The cap is applied before shuffling, so a locked install always sees the same first
            // ten reflections, only in a different order.
            reflections = reflections.subList(0, Math.min(10, reflections.size()));
        }
        this.reflectionPool.addAll(reflections);
        Collections.shuffle(this.reflectionPool);
    }

    public final FrameLayout createLayout() {
        // Children are added back to front: imageNext, imageCurrent, scrim, quoteBlock, reflection
        // card, then clock block. showImage raises them again in this same order.
        FrameLayout layout = new FrameLayout(this.context);
        // Style 1 shows no photos: it uses a gradient background and creates no image, scrim or
        // quote views, so those fields stay null in that style.
        layout.setBackgroundResource(this.styleIndex == 1 ? R.drawable.bg_yakin_gradient : android.R.color.black);
        if (this.styleIndex != 1) {
            this.imageCurrent = new ImageView(this.context);
            this.imageCurrent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.imageCurrent.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            this.imageNext = new ImageView(this.context);
            this.imageNext.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.imageNext.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            // Both images start transparent; the first showImage fades one of them in.
            this.imageCurrent.setAlpha(0.0f);
            this.imageNext.setAlpha(0.0f);
            this.scrim = new View(this.context);
            // Full-screen gradient that sits above the images and below the text blocks.
            this.scrim.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-939524096, 1291845632, 436207616}));
            this.scrim.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            this.quoteBlock = new LinearLayout(this.context);
            this.quoteBlock.setOrientation(1);
            this.verseText = createText(20.0f, -218103809, "'wght' 400");
            this.verseCaption = createText(12.0f, -571223189, "'wght' 500");
            this.quoteBlock.addView(this.verseText);
            this.quoteBlock.addView(this.verseCaption);
            float scale = this.context.getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams quoteParams = new FrameLayout.LayoutParams(-2, -2, 8388691);
            // Margins are in dp and are scaled by density; at density 2, the 48 and 32 become 96
            // px and 64 px.
            quoteParams.setMargins((int) (48.0f * scale), 0, 0, (int) (32.0f * scale));
            this.quoteBlock.setLayoutParams(quoteParams);
            layout.addView(this.imageNext);
            layout.addView(this.imageCurrent);
            layout.addView(this.scrim);
            layout.addView(this.quoteBlock);
        }
        // Style 2 leaves out the reflection card, so reflectionCard and its text fields stay null;
        // showImage checks reflectionCard before using it.
        if (this.styleIndex != 2) {
            this.reflectionCard = LayoutInflater.from(this.context).inflate(R.layout.view_reflection_card, layout, false);
            this.badge = (TextView) this.reflectionCard.findViewById(R.id.reflectionBadge);
            this.arabicText = (TextView) this.reflectionCard.findViewById(R.id.reflectionArabic);
            this.divider = this.reflectionCard.findViewById(R.id.reflectionDivider);
            this.translationText = (TextView) this.reflectionCard.findViewById(R.id.reflectionTranslation);
            this.sourceText = (TextView) this.reflectionCard.findViewById(R.id.reflectionSource);
            // The card starts invisible.
            this.reflectionCard.setAlpha(0.0f);
            layout.addView(this.reflectionCard);
        }
        this.clockBlock = new LinearLayout(this.context);
        this.clockBlock.setOrientation(1);
        this.clockBlock.setGravity(8388613);
        TextClock clock = new TextClock(this.context);
        // Both formats are "HH:mm", so the clock shows 24-hour time whatever the system setting.
        clock.setFormat12Hour("HH:mm");
        clock.setFormat24Hour("HH:mm");
        clock.setTextColor(-251658241);
        clock.setTextSize(2, 36.0f);
        clock.setTypeface(this.context.getResources().getFont(R.font.outfit));
        clock.setFontVariationSettings("'wght' 200");
        clock.setShadowLayer(12.0f, 0.0f, 2.0f, -1728053248);
        this.clockBlock.addView(clock);
        this.dateLabel = createText(13.0f, -571223189, "'wght' 600");
        this.clockBlock.addView(this.dateLabel);
        float density = this.context.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams clockParams = new FrameLayout.LayoutParams(-2, -2, 8388693);
        // Scaled the same way; at density 2 the right margin is 96 px and the bottom margin 60 px.
        clockParams.setMargins(0, 0, (int) (48.0f * density), (int) (30.0f * density));
        this.clockBlock.setLayoutParams(clockParams);
        layout.addView(this.clockBlock);
        return layout;
    }

    /**
     * Shared styling for the overlay labels: size unit 2 is sp, matching the parameter, and every
     * label gets the same Outfit typeface and shadow.
     */
    public final TextView createText(float textSizeSp, int color, String fontVariation) {
        TextView text = new TextView(this.context);
        text.setTextColor(color);
        text.setTextSize(2, textSizeSp);
        text.setTypeface(this.context.getResources().getFont(R.font.outfit));
        text.setFontVariationSettings(fontVariation);
        text.setShadowLayer(10.0f, 0.0f, 2.0f, -1728053248);
        return text;
    }

    /**
     * Cross-fades to a new image. The applier fills the spare view, which fades in over 2000 ms
     * while zooming from 1.0 to 1.08 over durationMs + 2000 ms, so the zoom continues through the
     * next call's fade. This needs a style with images, since imageNext, scrim and quoteBlock
     * exist only then.
     */
    public final void showImage(long durationMs, ImageApplier applier) {
        ObjectAnimator objectAnimator = this.fadeAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        // The zoom from two calls ago is still driving the view about to be reused as newImage, so
        // it is cancelled before that view is reset. The latest zoom is kept so it runs on the
        // outgoing image while that image is covered.
        AnimatorSet animatorSet = this.previousScaleAnimator;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        this.previousScaleAnimator = this.scaleAnimator;
        ImageView newImage = this.imageNext;
        ImageView oldImage = this.imageCurrent;
        applier.apply(newImage);
        newImage.setScaleX(1.0f);
        newImage.setScaleY(1.0f);
        newImage.setAlpha(0.0f);
        // Raising the new image puts it above the old one; the overlays must then be raised again
        // in order, or the image would cover them.
        newImage.bringToFront();
        this.scrim.bringToFront();
        View view = this.reflectionCard;
        if (view != null) {
            view.bringToFront();
        }
        this.quoteBlock.bringToFront();
        this.clockBlock.bringToFront();
        AnimatorSet zoom = new AnimatorSet();
        zoom.playTogether(ObjectAnimator.ofFloat(newImage, View.SCALE_X, 1.0f, 1.08f), ObjectAnimator.ofFloat(newImage, View.SCALE_Y, 1.0f, 1.08f));
        zoom.setDuration(durationMs + 2000);
        zoom.setInterpolator(new LinearInterpolator());
        zoom.start();
        this.scaleAnimator = zoom;
        this.fadeAnimator = ObjectAnimator.ofFloat(newImage, View.ALPHA, 0.0f, 1.0f);
        this.fadeAnimator.setDuration(2000);
        // The outgoing view is handed to ImageClearListener, which is hooked to this fade.
        this.fadeAnimator.addListener(new ImageClearListener(oldImage));
        this.fadeAnimator.start();
        // Swapping roles means the next call reuses the view that was just covered, so only two
        // ImageViews are ever needed.
        this.imageCurrent = newImage;
        this.imageNext = oldImage;
    }

    /**
     * Stops everything that can still change the screen: the pending advanceTask and all three
     * animators. Each animator is null-checked, so this also works before the first showImage.
     */
    public final void cancelAnimations() {
        this.uiHandler.removeCallbacks(this.advanceTask);
        ObjectAnimator objectAnimator = this.fadeAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        AnimatorSet animatorSet = this.scaleAnimator;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        AnimatorSet previous = this.previousScaleAnimator;
        if (previous != null) {
            previous.cancel();
        }
    }

    /**
     * Fades the quote block out over 350 ms and only then runs MultiTask with nextSlot (kind 7),
     * so what follows starts only once the quote is invisible.
     */
    public final void fadeOutThen(SaverImage nextSlot) {
        this.quoteBlock.animate().alpha(0.0f).setDuration(350).withEndAction(new MultiTask(this, nextSlot, 7)).start();
    }
}
