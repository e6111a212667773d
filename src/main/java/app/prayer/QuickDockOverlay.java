/*
 * Slides a quick-launch dock in from the left edge as an overlay window listing a home entry,
 * favourite apps and other apps, and dismiss removes it again. The three untyped fields mean
 * different things depending on how an instance is built. For the dock they hold the context and
 * the added window view, and for a dock row, built by show and addSection, they hold the icon, the
 * label and the click action. For the paywall they hold the activity, the paywall screen and a
 * scheduled executor that unlockWithKey shuts down. Calling show twice adds only one window.
 */
package app.prayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalor.launcher.ProPaywallActivity;
import com.cylalor.launcher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledExecutorService;

import licensing.LicenseChecker;
import paywall.PaywallTarget;

public final class QuickDockOverlay {

    /**
     * A Context for the dock, an Activity in the paywall role, or an icon Drawable for a row.
     */
    public Object context;
    /**
     * For the dock, the window view while it is shown and null while hidden. For a row it is the
     * label String, and in the paywall role the PaywallTarget.
     */
    public Object overlayView;
    /**
     * A row's click Runnable, or in the paywall role the ScheduledExecutorService.
     */
    public Object scheduledExecutor;

    public QuickDockOverlay(Object context, Object overlayView, Object scheduledExecutor) {
        this.context = context;
        this.overlayView = overlayView;
        this.scheduledExecutor = scheduledExecutor;
    }

    /**
     * Reads the whole response body as UTF-8 in 1 KB chunks, with 5-second connect and read
     * timeouts. IOExceptions reach the caller, and the connection is disconnected in every case.
     */
    public static String fetchUrl(String str) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
        httpURLConnection.setConnectTimeout(5000);
        httpURLConnection.setReadTimeout(5000);
        try {
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    // read returns -1 at end of stream, which ends the loop and returns the
                    // collected text.
                    if (read >= 0) {
                        byteArrayOutputStream.write(bArr, 0, read);
                    } else {
                        return byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
                    }
                }
            }
        } finally {
            httpURLConnection.disconnect();
        }
    }

    public boolean unlockWithKey(String str) {
        // With no activity or a key that LicenseChecker.verify rejects, the method returns false
        // and changes no preferences.
        if (((Activity) this.context) == null || !LicenseChecker.verify(str)) {
            return false;
        }
        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) this.scheduledExecutor;
        if (scheduledExecutorService != null) {
            // Scheduled work is stopped before pro is marked, and the field is cleared so a later
            // unlock skips this step.
            scheduledExecutorService.shutdownNow();
            this.scheduledExecutor = null;
        }
        // pro_source records that pro came from a license key rather than another path.
        PrayerUtils.getPrefs((Activity) this.context).edit().putBoolean("pro_unlocked", true).putString("pro_source", "direct_license").apply();
        PaywallTarget paywallActivity = (PaywallTarget) this.overlayView;
        // When a paywall screen is attached, it shows the toast and closes; without one, the
        // method returns true with no user feedback.
        if (paywallActivity != null) {
            ProPaywallActivity proPaywallActivity = (ProPaywallActivity) paywallActivity;
            Toast.makeText(proPaywallActivity, R.string.pro_unlocked_toast, 1).show();
            proPaywallActivity.finish();
            return true;
        }
        return true;
    }

    /**
     * The icon, label and action come from the second argument, a row instance, while this dock
     * only supplies the key handler.
     */
    public void addQuickItem(LinearLayout linearLayout, QuickDockOverlay quickDockOverlay) {
        View inflate = LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.item_quick_dock, linearLayout, false);
        ((ImageView) inflate.findViewById(R.id.quickIcon)).setImageDrawable((Drawable) quickDockOverlay.context);
        ((TextView) inflate.findViewById(R.id.quickLabel)).setText((String) quickDockOverlay.overlayView);
        inflate.setOnClickListener(new RunnableClickListener(1, quickDockOverlay));
        inflate.setOnKeyListener(new KeyHandler(1, this));
        linearLayout.addView(inflate);
    }

    public void addSection(LinearLayout linearLayout, ArrayList<AppEntry> arrayList) {
        // An empty list adds nothing, not even a divider, so a missing section leaves no stray
        // line.
        if (arrayList.isEmpty()) {
            return;
        }
        Context context = (Context) this.context;
        float f = context.getResources().getDisplayMetrics().density;
        View view = new View(context);
        // thin translucent white divider between sections
        view.setBackgroundColor(587202559);
        // The divider is one dp tall but at least one pixel, so density 0.75 still gives 1 px. Its
        // margins are 8dp on the sides, 4dp above and 10dp below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) f));
        int i = (int) (8.0f * f);
        layoutParams.setMargins(i, (int) (4.0f * f), i, (int) (f * 10.0f));
        linearLayout.addView(view, layoutParams);
        Iterator<AppEntry> it = arrayList.iterator();
        while (it.hasNext()) {
            AppEntry next = it.next();
            Drawable drawable = next.icon;
            // Apps without an icon fall back to their banner, which may also be null.
            if (drawable == null) {
                drawable = next.banner;
            }
            // Each row's action is MultiTask kind 5, which dismisses this dock and then launches
            // the app.
            addQuickItem(linearLayout, new QuickDockOverlay(drawable, next.label, new MultiTask(this, next, 5)));
        }
    }

    public void dismiss() {
        if (this.overlayView == null) {
            return;
        }
        WindowManager windowManager = ((Context) this.context).getSystemService(WindowManager.class);
        View view = (View) this.overlayView;
        // The field is cleared before removal, so a missing WindowManager or a failed removal
        // still leaves the dock marked hidden and lets show run again.
        this.overlayView = null;
        if (windowManager == null) {
            return;
        }
        try {
            windowManager.removeViewImmediate(view);
        } catch (Exception unused) {
        }
    }

    /**
     * Returns the first 8 characters of ANDROID_ID, or "tv" when there is no activity or the id is
     * missing or shorter than 8.
     */
    public String deviceId() {
        if (((Activity) this.context) == null) {
            return "tv";
        }
        String string2 = Settings.Secure.getString(((Activity) this.context).getContentResolver(), "android_id");
        return (string2 == null || string2.length() < 8) ? "tv" : string2.substring(0, 8);
    }

    public void show() {
        if (this.overlayView != null) {
            return;
        }
        Context context = (Context) this.context;
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return;
        }
        // Inflating through the localized context and app theme makes the dock text follow the
        // app's chosen language.
        View inflate = LayoutInflater.from(new ContextThemeWrapper(PrayerUtils.localizedContext(context), R.style.Theme_Yakin)).inflate(R.layout.overlay_quick_dock, null);
        LinearLayout linearLayout = inflate.findViewById(R.id.quickRows);
        // The home row is added first, so it always sits above both app sections.
        addQuickItem(linearLayout, new QuickDockOverlay(context.getDrawable(R.drawable.ic_home), linearLayout.getContext().getString(R.string.quick_dock_home), new ViewRefreshTask(this, 1)));
        AppListManager appListManager = new AppListManager(context);
        appListManager.reload();
        addSection(linearLayout, appListManager.favoriteEntries);
        addSection(linearLayout, appListManager.otherEntries);
        // Focus goes to the first row, the home entry, so D-pad input starts at the top.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.getChildAt(0).requestFocus();
        }
        try {
            float f = context.getResources().getDisplayMetrics().density;
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            // The window is 290dp wide and 88% of the screen tall; on a 1080-pixel screen that is
            // 950 px (1080 × 0.88 = 950.4, truncated).
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams((int) (290.0f * f), (int) (heightPixels * 0.88f), WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            layoutParams.x = (int) (22.0f * f);
            layoutParams.dimAmount = 0.45f;
            // If the window manager rejects the window, addView throws and the catch only logs it,
            // leaving overlayView null.
            windowManager.addView(inflate, layoutParams);
            // Set only after addView succeeds, so a failed add leaves the dock hidden and show can
            // be retried.
            this.overlayView = inflate;
            inflate.setAlpha(0.0f);
            // The dock starts 28dp to the left and fully transparent, then eases into place over
            // 190 ms.
            inflate.setTranslationX((-28.0f) * f);
            inflate.animate().alpha(1.0f).translationX(0.0f).setDuration(190L).setInterpolator(new DecelerateInterpolator(1.6f)).start();
        } catch (Exception e) {
            Log.w("YakinQuickDock", "quick dock unavailable", e);
        }
    }

    /**
     * Leaves all three fields null.
     */
    public QuickDockOverlay() {
    }
}
