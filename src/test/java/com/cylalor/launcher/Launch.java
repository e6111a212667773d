/*
 * Test helpers: the host set up with apps, the home screen past onboarding, corner menu rows.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.prayer.PrayerUtils;
import host.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the Robolectric tests. context() runs Host setup and app installation on the
 * application context. home() builds on context(), records onboarding as done and starts
 * MainActivity, so every call resets that state before launching. The popup helpers all read the
 * rows container of the most recently shown popup window. clickRow and titles walk the same row
 * title views, so the title string that titles() prints is the text clickRow can match. Tests do
 * their own work and then call idle() or idleFor() to let posted main-looper work run before they
 * assert.
 */
final class Launch {
    static Context context() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.setUp(context);
        Host.installApps(context);
        return context;
    }

    /** The home screen as it shows once onboarding is done. */
    static ActivityController<MainActivity> home() throws Exception {
        // The flag is committed before the activity is built, so it is already in preferences when
        // MainActivity starts.
        PrayerUtils.getPrefs(context()).edit().putBoolean("onboarded", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Work that MainActivity posted to the paused main looper during setup only runs here, so
        // the caller sees the finished views.
        idle();
        return main;
    }

    static void idle() {
        // Runs the main-looper tasks that are due now; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Moves the looper clock forward and runs whatever falls due, e.g. idleFor(5000) lets a
        // callback posted with a 5000 ms delay run.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The rows of the popup shown last. */
    static LinearLayout popupRows() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.rows);
    }

    /** Clicks the popup row whose title reads text. */
    static void clickRow(String text) {
        LinearLayout rows = popupRows();
        // Rows without a title view are skipped, and only the first row whose title matches is
        // clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().toString().equals(text)) {
                rows.getChildAt(i).performClick();
                // Draining the looper here lets the click's effects land before the caller
                // asserts.
                idle();
                return;
            }
        }
        // The message lists the titles that were present, in the same "A|B|" form titles()
        // returns.
        throw new AssertionError("no row " + text + " in " + titles());
    }

    /** Opens a corner menu and clicks one of its rows. */
    static void openAndClickRow(View button, String row) {
        button.performClick();
        clickRow(row);
    }

    static String titles() {
        StringBuilder out = new StringBuilder();
        LinearLayout rows = popupRows();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            // Each title is followed by '|', so two rows titled A and B give "A|B|" with a
            // trailing bar; expected strings in the tests keep that form.
            if (title != null) out.append(title.getText()).append('|');
        }
        return out.toString();
    }

    static Intent nextStarted() {
        // Each call consumes one recorded start, so a second call returns a different intent or
        // null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View card(MainActivity main, boolean dock, int position) {
        // findViewHolderForAdapterPosition only finds positions the shelf has currently laid out.
        return (dock ? main.favShelf : main.appsShelf).findViewHolderForAdapterPosition(position).itemView;
    }

    static String labels(ViewGroup row) {
        StringBuilder out = new StringBuilder();
        // Every child must contain a name TextView, and the result uses the same "A|B|" form as
        // titles().
        for (int i = 0; i < row.getChildCount(); i++) out.append(((TextView) row.getChildAt(i).findViewById(R.id.name)).getText()).append('|');
        return out.toString();
    }
}
