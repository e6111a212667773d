/*
 * A foreground service that plays a single adhan sound resource. onStartCommand() posts the
 * notification and cancels any earlier start. It then takes a wake lock and begins playback,
 * either right away or after delay_ms through a PendingAction on the main handler. startPlayback()
 * requests audio focus and starts a MediaPlayer. stopAdhan() undoes all of this, tells the overlay
 * to close and stops the service. onDestroy() repeats the same cleanup without the broadcast.
 */
package com.cylalor.launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import compat.SystemApiCompat;

import app.prayer.AdhanCompletionListener;
import app.prayer.PendingAction;
import app.prayer.PlayerErrorListener;
import app.prayer.PrayerUtils;

public class AdhanService extends Service {

    public static final String ACTION_ADHAN_PLAY = "com.cylalor.launcher.ADHAN_PLAY";
    public static final String ACTION_ADHAN_STOP = "com.cylalor.launcher.ADHAN_STOP";
    private static final String CHANNEL_ID = "yakin_adhan";
    /**
     * The value is the same ID that SystemApiCompat.startForegroundCompat uses.
     */
    private static final int NOTIF_ID = 88391;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the pending delayed start, or null when none is pending; it is cleared on stop and
     * when playback begins.
     */
    public PendingAction startTask;
    public MediaPlayer mediaPlayer;
    public PowerManager.WakeLock wakeLock;
    public AudioFocusRequest audioFocusRequest;
    // True while an adhan is pending or playing.
    public static volatile boolean active;

    @Override
    public final IBinder onBind(Intent intent) { return null; }

    @Override
    public final void onDestroy() {
        active = false;
        if (startTask != null) { handler.removeCallbacks(startTask); startTask = null; }
        releasePlayer();
        // Release audio focus taken on play.
        AudioManager fam = getSystemService(AudioManager.class);
        if (fam != null && audioFocusRequest != null) {
            fam.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        }
        // The 6-minute timeout may already have released the lock, which is why isHeld() is
        // checked first.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
        super.onDestroy();
    }

    public final void releasePlayer() {
        if (mediaPlayer == null) return;
        // Exceptions from isPlaying() or stop() are ignored so that release() always runs.
        try { if (mediaPlayer.isPlaying()) mediaPlayer.stop(); } catch (Exception ignored) {}
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // "Stop Athan" action, or no intent at all: full teardown
        if (intent == null || ACTION_ADHAN_STOP.equals(intent.getAction())) {
            stopAdhan();
            return START_NOT_STICKY;
        }

        int rawRes = intent.getIntExtra("raw_res", 0);
        // A play request without a sound resource is treated as a stop.
        if (rawRes == 0) { stopAdhan(); return START_NOT_STICKY; }

        // Must call startForeground promptly after startForegroundService
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) {
            NotificationChannel ch = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.adhan_channel), NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(ch);
        }

        String title = intent.getStringExtra("title");
        String reciter = intent.getStringExtra("reciter");

        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_adhan)
                .setContentTitle(title != null ? title : getString(R.string.adhan))
                .setContentText(reciter != null ? reciter : "")
                .setOngoing(true)
                .build();

        // Mark the athan as foreground-service audio playback (Android 10+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SystemApiCompat.startForegroundCompat(this, notification);
        } else {
            startForeground(NOTIF_ID, notification);
        }

        // Delay before playback starts (AdhanReceiver sends 5 s when the screen was off).
        long delayMs = intent.getLongExtra("delay_ms", 0L);
        // Drop any pending delayed start and release the old player so the
        // audio doesn't double up.
        if (startTask != null) { handler.removeCallbacks(startTask); startTask = null; }
        releasePlayer();
        // Partial wake lock with a fixed 6-minute timeout; released when the athan ends.
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager pm = getSystemService(PowerManager.class);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "yakin:adhan");
                wakeLock.acquire(6 * 60_000L);
            }
        }
        // Pro: pause any playing media before the athan starts.
        if (PrayerUtils.isProUnlocked(this)) {
            AudioManager audioManager = getSystemService(AudioManager.class);
            if (audioManager != null && audioManager.isMusicActive()) {
                // The pause is sent as a key-down followed by a key-up, as a real button press
                // would be.
                audioManager.dispatchMediaKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
                audioManager.dispatchMediaKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE));
            }
        }

        // active becomes true before a delayed start, so it also covers the waiting period.
        active = true;
        if (delayMs <= 0L) {
            startPlayback(rawRes);
        } else {
            startTask = new PendingAction(this, rawRes, 0);
            // The task is kept in startTask so that a later start, a stop or onDestroy() can
            // cancel it before it runs.
            handler.postDelayed(startTask, delayMs);
        }
        return START_NOT_STICKY;
    }

    public final void startPlayback(int rawRes) {
        // Once playback begins there is no pending start left to cancel.
        startTask = null;
        // Transient exclusive focus; the request is kept so it can be
        // abandoned in stopAdhan() and onDestroy().
        AudioManager am = getSystemService(AudioManager.class);
        if (am != null) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .build();
            am.requestAudioFocus(audioFocusRequest);
        }
        MediaPlayer mp = MediaPlayer.create(this, rawRes);
        // MediaPlayer.create returns null when the resource cannot be prepared; the service then
        // tears itself down instead of idling in the foreground.
        if (mp == null) {
            Log.e("YakinAdhanService", "failed to create MediaPlayer for rawRes=" + rawRes);
            stopAdhan();
            return;
        }
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        // Completion and error callbacks of the player
        mp.setOnCompletionListener(new AdhanCompletionListener(this));
        mp.setOnErrorListener(new PlayerErrorListener(0, this));
        // The player is stored only after successful setup, so releasePlayer() never sees a
        // half-built one.
        mediaPlayer = mp;
        mediaPlayer.start();
    }

    public final void stopAdhan() {
        active = false;
        if (startTask != null) { handler.removeCallbacks(startTask); startTask = null; }
        releasePlayer();
        // Abandon the audio-focus request taken in startPlayback().
        AudioManager am = getSystemService(AudioManager.class);
        if (am != null && audioFocusRequest != null) {
            am.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        }
        // Release the wake lock acquired in onStartCommand(). Guard on isHeld().
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
        // Close the overlay Activity
        sendBroadcast(new Intent("com.cylalor.launcher.ADHAN_FINISHED")
                .setPackage(getPackageName()));
        // STOP_FOREGROUND_REMOVE also removes the ongoing notification.
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

}
