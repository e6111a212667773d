/*
 * The home redirect service as the system drives it: windows, keys and the quick dock.
 */
package com.cylalor.launcher;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.prayer.PrayerUtils;

import static com.cylalor.launcher.Launch.idle;
import static com.cylalor.launcher.Launch.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the accessibility service by hand through onAccessibilityEvent and onKeyEvent, with
 * Robolectric's main looper clock standing in for real time.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectServiceTest {
    Context context;
    HomeRedirectService service;

    @Before
    public void setUp() throws Exception {
        // A fresh service is built for each test, so overlay state, key timing and started intents
        // never carry over between tests.
        context = Launch.context();
        service = Robolectric.buildService(HomeRedirectService.class).create().get();
        // Robolectric only creates the service, so the connect callback is called directly. The
        // first test expects one home start to be queued by the time setup ends.
        service.onServiceConnected();
    }

    /**
     * Drains every intent queued by Launch.nextStarted and counts those aimed at MainActivity.
     * Because the queue is emptied, each call counts only the starts since the previous call,
     * which is why tests call it once just to clear it.
     */
    int homesStarted() {
        int count = 0;
        for (Intent intent; (intent = Launch.nextStarted()) != null; ) {
            if (MainActivity.class.getName().equals(intent.getComponent().getClassName())) count++;
        }
        return count;
    }

    int overlays() {
        // Counts the views added through the service's own WindowManager, read from Robolectric's
        // shadow, so one view means the cover overlay is up.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews().size();
    }

    void window(String packageName) {
        // Simulates the foreground window changing to an app from the given package.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    boolean key(int code, int action, int repeat) {
        // The down time and event time are 0. The repeat count is what tells a held key from a
        // fresh press. The result is whether the service consumed the key.
        return service.onKeyEvent(new KeyEvent(0, 0, action, code, repeat));
    }

    @Test
    public void aStockLauncherIsCoveredAndTheHomeScreenBroughtBackThreeTimes() {
        assertEquals(1, homesStarted());
        window("com.google.android.tvlauncher");
        assertEquals(1, overlays());
        // The start counted at 73 was drained, so three more home starts happen within 6 s while
        // the stock launcher is in front.
        idleFor(6000);
        assertEquals(3, homesStarted());
        window(context.getPackageName());
        // The app's own package and the system UI both leave the overlay in place, but another
        // app's window removes it.
        window("com.android.systemui");
        assertEquals(1, overlays());
        window("org.example.news");
        assertEquals(0, overlays());
        window("com.google.android.tvlauncher");
        // The stock launcher is reported again, yet after 8.1 s no overlay remains.
        idleFor(8100);
        assertEquals(0, overlays());
    }

    @Test
    public void backMenuGuideAndTvKeys() {
        homesStarted();
        assertTrue(key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN, 0));
        idleFor(100);
        // A quick tap consumes both halves of the press, and the release performs exactly one
        // global Back.
        assertTrue(key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP, 0));
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) shadowOf(service).getGlobalActionsPerformed().get(0));
        key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN, 0);
        // Holding Back for 400 ms opens the quick dock instead. The repeat at 99 keeps it open,
        // and the release at 101 adds no second global Back.
        idleFor(400);
        assertNotNull(service.redirectController.overlayView);
        key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN, 1);
        assertNotNull(service.redirectController.overlayView);
        key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP, 0);
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());
        // With the dock open, the next Back press closes it and is swallowed whole.
        assertTrue(key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN, 0));
        assertNull(service.redirectController.overlayView);
        assertTrue(key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP, 0));
        // Opened by the home screen's Back instead of a hold: its closing press goes no further.
        service.redirectController.show();
        assertTrue(key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN, 0));
        assertTrue(key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP, 0));
        assertNull(service.redirectController.overlayView);
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());
        // The first two Menu presses, 600 ms apart, pass through to the system and start nothing.
        // A third press 300 ms later is consumed and starts the home screen.
        assertFalse(key(KeyEvent.KEYCODE_MENU, KeyEvent.ACTION_DOWN, 0));
        idleFor(600);
        assertFalse(key(KeyEvent.KEYCODE_MENU, KeyEvent.ACTION_DOWN, 0));
        assertEquals(0, homesStarted());
        idleFor(300);
        assertTrue(key(KeyEvent.KEYCODE_MENU, KeyEvent.ACTION_DOWN, 0));
        assertEquals(1, homesStarted());
        assertTrue(key(KeyEvent.KEYCODE_MENU, KeyEvent.ACTION_DOWN, 1));
        // The repeated Menu, Guide and TV each start home, giving the three starts counted at 122.
        // A D-pad key is left untouched.
        assertTrue(key(KeyEvent.KEYCODE_GUIDE, KeyEvent.ACTION_DOWN, 0));
        assertTrue(key(KeyEvent.KEYCODE_TV, KeyEvent.ACTION_DOWN, 0));
        assertEquals(3, homesStarted());
        assertFalse(key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN, 0));
    }

    @Test
    public void quickDockListsHomeAndAppsAndLaunchesOrCloses() {
        // This package is saved as hidden, and it is absent from the labels expected at 137.
        PrayerUtils.getPrefs(context).edit().putString("user_hidden", "org.example.news").commit();
        homesStarted();
        service.redirectController.show();
        ViewGroup rows = ((View) service.redirectController.overlayView).findViewById(R.id.quickRows);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.quickLabel);
            // Rows without a quickLabel are skipped. The click on child 2 launching YouTube shows
            // that child 1 is such a row, sitting between Home and the apps.
            if (label != null) labels.append(label.getText()).append('|');
        }
        assertEquals("Home|YouTube|Netflix|Arcade|", labels.toString());
        rows.getChildAt(2).performClick();
        assertNull(service.redirectController.overlayView);
        assertEquals("com.google.android.youtube.tv", Launch.nextStarted().getComponent().getPackageName());
        service.redirectController.show();
        rows = ((View) service.redirectController.overlayView).findViewById(R.id.quickRows);
        rows.getChildAt(0).performClick();
        // The Home row's effect lands only once the looper idles, which closes the dock and starts
        // exactly one home.
        idle();
        assertNull(service.redirectController.overlayView);
        assertEquals(1, homesStarted());
        service.redirectController.show();
        rows = ((View) service.redirectController.overlayView).findViewById(R.id.quickRows);
        // The overlay window is not attached here, so the key goes to the rows' KeyHandler as the
        // focused row would hand it on.
        assertTrue(new app.prayer.KeyHandler(1, service.redirectController).onKey(rows.getChildAt(0), KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        // D-pad Right on the Home row is consumed by the handler and closes the dock.
        assertNull(service.redirectController.overlayView);
    }
}
