/*
 * Runs as an accessibility service on a TV device that reacts when a listed launcher package comes
 * forward, and filters the Back, Menu, Guide and TV keys. When a launcher window appears,
 * startRedirect covers the screen with an opaque black curtain showing a clock and posts
 * homeRedirectTask several times. When any other ordinary app comes forward, stopRedirect cancels
 * those posts and removes the curtain. Key and accessibility callbacks run on the main thread, and
 * mainHandler posts there too, so the fields need no locking. MainActivity reaches the running
 * service through the static instance field.
 */
package com.cylalor.launcher;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.TextClock;

import app.prayer.HomeRedirectTask;
import app.prayer.QuickDockOverlay;

public class HomeRedirectService extends AccessibilityService {
    /**
     * Delays in milliseconds at which startRedirect posts homeRedirectTask: at once, after 1.5 s
     * and after 5.2 s. The task therefore runs three times per redirect.
     */
    public static final long[] curtainDelays = new long[]{0, 1500, 5200};
    /**
     * Set in onServiceConnected and cleared in onDestroy only while it still points at this
     * object. MainActivity reads it to reach the service, so callers must allow for null.
     */
    public static volatile HomeRedirectService instance;
    /**
     * Packages treated as the stock launcher; a window from any of them starts a redirect.
     */
    public static final java.util.HashSet launcherPackages = new java.util.HashSet(java.util.Arrays.asList("com.amazon.tv.launcher", "com.amazon.firehomestarter", "com.google.android.tvlauncher", "com.google.android.apps.tv.launcherx"));
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Three tasks share one class, chosen by the second argument. They are kept as fields so the
     * same objects can later be removed from mainHandler.
     */
    public final HomeRedirectTask homeRedirectTask = new HomeRedirectTask(this, 0);
    public final HomeRedirectTask curtainTimeoutTask = new HomeRedirectTask(this, 1);
    public final HomeRedirectTask longBackTask = new HomeRedirectTask(this, 2);
    /**
     * Uptime in milliseconds of the last single Menu press, or 0 when no double press is pending.
     */
    public long lastMenuPressAt = 0;
    /**
     * Cleared when Back goes down (set instead when that down closes the dock overlay) and read
     * when Back is released; if it has become true in between, the normal back action is skipped.
     */
    public boolean backHandled = false;
    /**
     * True from the first startRedirect until stopRedirect, so repeated launcher events do not
     * queue more redirect posts.
     */
    public boolean curtainShown = false;
    /**
     * The curtain currently attached to the window manager, or null.
     */
    public FrameLayout curtainView = null;
    public QuickDockOverlay redirectController;
    /**
     * Packages that neither start nor stop a redirect when their window comes forward, so a
     * running redirect is left alone while system UI shows.
     */
    public static final java.util.HashSet systemPackages = new java.util.HashSet(java.util.Arrays.asList("android", "com.android.systemui", "com.amazon.tv.notificationcenter", "com.amazon.uxnotification", "com.amazon.tv.quicksettings"));

    /**
     * Builds the curtain: a black frame with a dim clock in the top-left corner. Both formats are
     * HH:mm, so the time shows in 24-hour form whatever the device setting. Alpha 0x66 makes the
     * text about 40 percent white. Margins are dp scaled by density; for example, density 2 gives
     * 96 px left and 44 px top.
     */
    public final FrameLayout createCurtainView() {
        FrameLayout curtain = new FrameLayout(this);
        curtain.setBackgroundColor(android.graphics.Color.BLACK);
        TextClock clock = new TextClock(this);
        clock.setFormat12Hour("HH:mm");
        clock.setFormat24Hour("HH:mm");
        clock.setTextColor(0x66FFFFFF);
        clock.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 42f);
        clock.setTypeface(getResources().getFont(R.font.outfit));
        clock.setFontVariationSettings("'wght' 200");
        float density = getResources().getDisplayMetrics().density;
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.START | android.view.Gravity.TOP);
        params.setMargins((int) (48 * density), (int) (22 * density), 0, 0);
        curtain.addView(clock, params);
        return curtain;
    }

    /**
     * Clearing curtainShown lets the next launcher event schedule again. removeCallbacks drops
     * every pending post of homeRedirectTask from all three delays.
     */
    public final void stopRedirect() {
        curtainShown = false;
        mainHandler.removeCallbacks(homeRedirectTask);
        removeCurtain();
    }

    /**
     * Cancels the curtain timeout and detaches the curtain. The field is cleared before removal,
     * so even if removeViewImmediate throws, the next startRedirect builds a new curtain.
     */
    public final void removeCurtain() {
        mainHandler.removeCallbacks(curtainTimeoutTask);
        if (curtainView == null) return;
        android.view.WindowManager windowManager = getSystemService(android.view.WindowManager.class);
        FrameLayout view = curtainView;
        curtainView = null;
        if (windowManager == null) return;
        try {
            windowManager.removeViewImmediate(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes the dock overlay if present and brings MainActivity up at once; reason is only
     * logged.
     */
    public final void goHomeInstantly(String reason) {
        Log.i("YakinHomeService", "instant home (" + reason + ")");
        if (redirectController != null) redirectController.dismiss();
        launchMainActivity();
    }

    /**
     * NEW_TASK is required to start an activity from a Service context. NO_ANIMATION makes the
     * switch immediate.
     */
    public final void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Called for every launcher window event, so each step tolerates repeats. The curtain timeout
     * is pushed back to 8 s after the latest event, the curtain is added only when absent, and the
     * redirect posts are queued once per redirect.
     */
    public final void startRedirect() {
        if (redirectController != null) redirectController.dismiss();
        mainHandler.removeCallbacks(curtainTimeoutTask);
        mainHandler.postDelayed(curtainTimeoutTask, 8000);
        if (curtainView == null) {
            android.view.WindowManager windowManager = getSystemService(android.view.WindowManager.class);
            if (windowManager != null) {
                try {
                    FrameLayout curtain = createCurtainView();
                    // TYPE_ACCESSIBILITY_OVERLAY lets an accessibility service draw above other
                    // apps. NOT_FOCUSABLE and NOT_TOUCHABLE keep keys and touches going to the
                    // window underneath, and OPAQUE with a black background hides it fully.
                    windowManager.addView(curtain, new android.view.WindowManager.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                            android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            PixelFormat.OPAQUE));
                    // Stored only after addView succeeds, so a failed add leaves curtainView null
                    // and a later call tries again.
                    curtainView = curtain;
                } catch (Exception e) {
                    // Without the curtain, the redirect posts below are still queued.
                    Log.w("YakinHomeService", "curtain overlay unavailable", e);
                }
            }
        }
        if (curtainShown) return;
        curtainShown = true;
        // Redirect several times, in case the stock launcher comes back on top.
        for (long delay : curtainDelays) mainHandler.postDelayed(homeRedirectTask, delay);
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // Two event types are handled. A window state change judges the package that came forward;
        // a windows change reads the active window's root, which can only start a redirect, never
        // stop one.
        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            CharSequence pkg = event.getPackageName();
            if (pkg != null) {
                String name = pkg.toString();
                // Own and system packages match neither branch and leave a running redirect alone.
                // Example: a launcher window starts the redirect, a window of this app then
                // changes nothing, and a media app arriving next stops it.
                if (launcherPackages.contains(name)) startRedirect();
                else if (!getPackageName().equals(name) && !systemPackages.contains(name)) stopRedirect();
            }
        } else if (type == AccessibilityEvent.TYPE_WINDOWS_CHANGED) {
            String pkg = null;
            // Reading the window tree can fail or return null while windows change. Both cases
            // leave pkg null, and nothing happens.
            try {
                android.view.accessibility.AccessibilityNodeInfo root = getRootInActiveWindow();
                if (root != null) {
                    CharSequence p = root.getPackageName();
                    // The package name is read before recycle, since a recycled node must not be
                    // used.
                    root.recycle();
                    if (p != null) pkg = p.toString();
                }
            } catch (Exception ignored) {
            }
            if (pkg != null && launcherPackages.contains(pkg)) startRedirect();
        }
    }

    @Override
    public final void onDestroy() {
        // Cleanup runs before super.onDestroy: the long-Back post, the overlay, and, through
        // stopRedirect, the redirect posts, curtain timeout and curtain.
        mainHandler.removeCallbacks(longBackTask);
        if (redirectController != null) redirectController.dismiss();
        stopRedirect();
        // Compared with this so that destroying an older object does not clear a newer connected
        // one.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public final void onInterrupt() {
        // An interruption ends any redirect in progress.
        stopRedirect();
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Returning true consumes the key so the focused app never sees it; false passes it on.
        // Keys other than Back, Menu, Guide and TV always pass through.
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_BACK) {
            // While the dock overlay shows, Back only closes it: a fresh down closes it, and the
            // repeats of the hold that opened it do not. Both down and up are consumed, and
            // backHandled keeps the release that follows the closing down from going back, so
            // the app beneath never sees half a press.
            if (redirectController != null && redirectController.overlayView != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() <= 0) {
                    redirectController.dismiss();
                    backHandled = true;
                }
                return true;
            }
            // A held back key is handled by longBackTask; a short press performs the normal back action.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the first down of a press arms the timer. Auto-repeat downs of a held key
                // are consumed without restarting it, so the 380 ms count starts at the first
                // down.
                if (event.getRepeatCount() <= 0) {
                    backHandled = false;
                    mainHandler.removeCallbacks(longBackTask);
                    mainHandler.postDelayed(longBackTask, 380);
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                mainHandler.removeCallbacks(longBackTask);
                // Example: down at 0 ms and up at 200 ms cancels the timer before it fires, and a
                // normal back runs. If the key is held past 380 ms, longBackTask runs first, and
                // back is skipped at release only if backHandled became true.
                if (!backHandled) performGlobalAction(GLOBAL_ACTION_BACK);
                backHandled = false;
            } else {
                // Other actions, such as ACTION_MULTIPLE, pass through unconsumed.
                return false;
            }
            return true;
        }
        if (code == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The first auto-repeat of a held Menu key counts as a hold and goes home at once.
                // Later repeats reach neither branch and are just consumed.
                if (event.getRepeatCount() == 1) {
                    lastMenuPressAt = 0;
                    goHomeInstantly("hold-menu");
                } else if (event.getRepeatCount() <= 1) {
                    long now = SystemClock.uptimeMillis();
                    // Example: presses at uptime 10000 and 10300 ms differ by 300, under 450, so
                    // the second goes home. At 10000 and 10600 the gap is 600, so the second press
                    // is stored as a new first press and passed through.
                    if (now - lastMenuPressAt < 450) {
                        lastMenuPressAt = 0;
                        goHomeInstantly("double-menu");
                    } else {
                        // First press of a possible double press is passed through.
                        lastMenuPressAt = now;
                        return false;
                    }
                }
                return true;
            }
            // Menu releases are never consumed.
            return false;
        }
        // Guide and TV go home on down and are consumed on both down and up.
        if (code == KeyEvent.KEYCODE_GUIDE || code == KeyEvent.KEYCODE_TV) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                goHomeInstantly("guide");
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onServiceConnected() {
        // Published first so MainActivity can reach the service while the rest is set up.
        instance = this;
        HomeRedirectTask homeRedirectTask = new HomeRedirectTask(this, 0);
        // The dock overlay gets this service as context and its own new HomeRedirectTask, a
        // different object from the homeRedirectTask field, so stopRedirect's removeCallbacks does
        // not touch it.
        QuickDockOverlay peer = new QuickDockOverlay();
        peer.context = this;
        peer.scheduledExecutor = homeRedirectTask;
        redirectController = peer;
        android.accessibilityservice.AccessibilityServiceInfo info = getServiceInfo();
        if (info != null) {
            // Key filtering must be requested for onKeyEvent to receive keys. Interactive windows
            // let getRootInActiveWindow read windows of other apps.
            info.flags |= android.accessibilityservice.AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS
                    | android.accessibilityservice.AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
            setServiceInfo(info);
        }
        // elapsedRealtime counts from boot, so MainActivity opens here only when the service
        // connects within 3 minutes (180000 ms) of boot.
        if (android.os.SystemClock.elapsedRealtime() < 180000) launchMainActivity();
    }
}
