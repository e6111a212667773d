/*
 * Shows the screensaver full screen as the dream would, with a status line for the Quran radio on
 * top. OK plays the current station or stops it, left and right change and remember the station,
 * and Back closes. The saver advances while the screen is resumed; pausing stops it and the radio.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.prayer.PrayerUtils;
import app.prayer.RadioHost;
import app.prayer.RadioPlayer;
import app.prayer.ScreensaverController;

public class ScreensaverPreviewActivity extends Activity implements RadioHost {
    public ScreensaverController controller;
    public TextView statusText;
    public RadioPlayer radio;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(PrayerUtils.localizedContext(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ScreensaverController(this);
        // The status line sits in an outer layout after the saver's, so that showImage, which
        // raises the saver's own views, never draws a photo over it.
        FrameLayout layout = new FrameLayout(this);
        layout.addView(controller.createLayout());
        statusText = new TextView(this);
        statusText.setText(R.string.radio_hint_off);
        statusText.setTextColor(0xB3FFFFFF);
        statusText.setTextSize(15);
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = margin;
        layout.addView(statusText, params);
        setContentView(layout);
        radio = new RadioPlayer(this, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        controller.uiHandler.removeCallbacks(controller.advanceTask);
        controller.uiHandler.post(controller.advanceTask);
    }

    @Override
    public final void onPause() {
        controller.cancelAnimations();
        radio.stopRadio();
        super.onPause();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (radio.active) radio.stopRadio();
            else radio.playStation(radio.stationIndex);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int count = RadioPlayer.STATIONS.length;
            radio.stationIndex = (radio.stationIndex + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : count - 1)) % count;
            PrayerUtils.getPrefs(this).edit().putInt("ambient_radio_idx", radio.stationIndex).apply();
            if (radio.active) radio.playStation(radio.stationIndex);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
