/*
 * A full-screen adhan display that appears over the lock screen and keeps the display awake.
 * start() launches it with title, reciter and iftar-dua extras, and bindIntent() fills the views
 * from them, both on creation and on each later intent. The screen closes when AdhanService
 * broadcasts ADHAN_FINISHED. Confirm and media keys send ACTION_ADHAN_STOP to the service and
 * close the screen.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.prayer.ActivityCloseReceiver;
import app.prayer.ActivityWakeHelper;
import app.prayer.PrayerUtils;

public class AdhanOverlayActivity extends Activity {

    /**
     * Registered in onCreate() and unregistered in onDestroy(), so it exists only for the
     * activity's lifetime.
     */
    public final ActivityCloseReceiver finishReceiver = new ActivityCloseReceiver(this, 0);

    public static void start(Context context, String title, String reciter, boolean showIftarDua) {
        context.startActivity(new Intent(context, AdhanOverlayActivity.class)
                // NEW_TASK: started from a non-activity context.
                // SINGLE_TOP: an overlay already on top is reused.
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("title", title)
                .putExtra("reciter", reciter)
                .putExtra("show_iftar_dua", showIftarDua));
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(PrayerUtils.localizedContext(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show over the lock screen and turn the screen on.
        ActivityWakeHelper.showOnLockScreen(this);
        ActivityWakeHelper.turnScreenOn(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_adhan);
        // bindIntent() needs the layout, so it must run after setContentView().
        bindIntent(getIntent());

        // Not exported: the finished broadcast comes from AdhanService only.
        IntentFilter f = new IntentFilter("com.cylalor.launcher.ADHAN_FINISHED");
        // The RECEIVER_NOT_EXPORTED flag exists only from Tiramisu; older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(finishReceiver, f, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(finishReceiver, f);
    }

    @Override
    public final void onDestroy() {
        // This is paired with the registration in onCreate(); unregistering a receiver that was
        // never registered would throw.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With SINGLE_TOP, a second adhan reuses the visible overlay and arrives here, so the
        // texts are refreshed in place.
        bindIntent(intent);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent e) {
        // Only key-down events are acted on; any other key or action goes to the default handling.
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            int k = e.getKeyCode();
            // Back / D-pad-center / Enter / media stop / play-pause stop the adhan
            if (k == KeyEvent.KEYCODE_BACK || k == KeyEvent.KEYCODE_DPAD_CENTER
                    || k == KeyEvent.KEYCODE_ENTER || k == KeyEvent.KEYCODE_MEDIA_STOP
                    || k == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                // The service is stopped before the activity finishes; finish() alone would leave
                // the audio playing.
                startService(new Intent(this, AdhanService.class)
                        .setAction(AdhanService.ACTION_ADHAN_STOP));
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(e);
    }

    public final void bindIntent(Intent in) {
        // The city is read again on every intent, so a change shows up here
        String city = PrayerUtils.getPrefs(this)
                        .getString("city_name", "Paris, France");

        String title = in.getStringExtra("title");
        String reciter = in.getStringExtra("reciter");

        ((TextView) findViewById(R.id.adhanHeader)).setText(getString(R.string.adhan) + "  \u00b7  " + city);
        ((TextView) findViewById(R.id.adhanTitle)).setText(title != null ? title : getString(R.string.adhan));
        ((TextView) findViewById(R.id.adhanReciter)).setText(reciter != null ? reciter : "");

        // A missing extra hides the dua.
        boolean showIftarDua = in.getBooleanExtra("show_iftar_dua", false);
        findViewById(R.id.adhanDua).setVisibility(showIftarDua ? View.VISIBLE : View.GONE);
    }

}
