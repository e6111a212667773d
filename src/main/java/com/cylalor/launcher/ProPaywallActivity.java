/*
 * The Pro paywall: lists what Pro unlocks, shows the device code, starts the 7-day trial, takes a
 * licence key, and while open polls the key server for a key bought for this device. The poll runs
 * on the scheduled executor that the paywall controller (overlay) holds; unlockWithKey shuts it
 * down on success and onDestroy does in every other case.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.prayer.DialogClickListener;
import app.prayer.PaywallClickListener;
import app.prayer.PrayerUtils;
import app.prayer.QuickDockOverlay;
import app.runner.KeyReadyTask;
import paywall.PaywallTarget;

public class ProPaywallActivity extends Activity implements PaywallTarget {
    public final ScheduledExecutorService keyPoller = Executors.newSingleThreadScheduledExecutor();
    public final QuickDockOverlay overlay = new QuickDockOverlay(this, this, keyPoller);

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(PrayerUtils.localizedContext(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_paywall);
        String deviceId = overlay.deviceId();
        ((TextView) findViewById(R.id.proDeviceCode)).setText(getString(R.string.pro_device_fmt, deviceId));
        findViewById(R.id.btnProTrial).setOnClickListener(new PaywallClickListener(this, 1));
        findViewById(R.id.btnProClose).setOnClickListener(new PaywallClickListener(this, 0));
        findViewById(R.id.btnProUnlock).setOnClickListener(new DialogClickListener(this, findViewById(R.id.proKey), 2));
        keyPoller.scheduleWithFixedDelay(new KeyReadyTask(overlay, "https://api.example/keys/" + deviceId + ".json", 0), 3, 5, TimeUnit.SECONDS);
        findViewById(R.id.btnProTrial).requestFocus();
    }

    @Override
    public final void onDestroy() {
        keyPoller.shutdownNow();
        super.onDestroy();
    }
}
