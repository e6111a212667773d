/*
 * Starts a radio stream once it has buffered, and posts a status update to the screensaver preview
 * activity.
 */
package app.prayer;

import android.media.MediaPlayer;

import com.cylalor.launcher.ScreensaverPreviewActivity;

public final class RadioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final RadioPlayer radioPlayer;
    public final RadioStation station;

    public RadioPreparedListener(RadioPlayer radioPlayer, RadioStation station) {
        this.radioPlayer = radioPlayer;
        this.station = station;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // stopRadio clears active before releasing the player, so a stream stopped during
        // asynchronous preparation is not started here.
        if (radioPlayer.active) {
            mediaPlayer.start();
            ScreensaverPreviewActivity previewActivity = (ScreensaverPreviewActivity) radioPlayer.host;
            // Same UI-thread update as in playStation, but with the second flag now false.
            previewActivity.runOnUiThread(new RadioStatusUpdater(previewActivity, true, false, this.station.name));
        }
    }
}
