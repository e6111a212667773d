/*
 * Streams one of a fixed list of radio stations with a single MediaPlayer that is replaced on each
 * station change. Control goes from playStation to an asynchronous prepare to
 * RadioPreparedListener. Errors and stops all go through stopRadio, which clears active, releases
 * the player and posts an idle status to the preview activity.
 */
package app.prayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import com.cylalor.launcher.ScreensaverPreviewActivity;

import java.io.IOException;

public final class RadioPlayer {
    public static final RadioStation[] STATIONS = {new RadioStation("Mishary Alafasy", "https://backup.qurango.net/radio/mishary_alafasi"), new RadioStation("Maher Al-Muaiqly", "https://backup.qurango.net/radio/maher_al_muaiqly"), new RadioStation("Yasser Al-Dosari", "https://backup.qurango.net/radio/yasser_aldosari"), new RadioStation("Saad Al-Ghamdi", "https://backup.qurango.net/radio/saad_alghamdi"), new RadioStation("Al-Minshawi", "https://backup.qurango.net/radio/mohammed_siddiq_alminshawi")};
    public MediaPlayer player;
    /**
     * True from playStation until stopRadio; RadioPreparedListener checks it before starting
     * playback.
     */
    public boolean active;
    public final Context context;
    public final RadioHost host;
    public int stationIndex;

    public RadioPlayer(Context context, RadioHost host) {
        this.context = context;
        this.host = host;
        // abs then modulo keeps the stored index in range; for example, 7 gives 2 and -3 gives 3.
        this.stationIndex = Math.abs(PrayerUtils.getPrefs(context).getInt("ambient_radio_idx", 0)) % STATIONS.length;
    }

    /**
     * Errors during playback are routed to stopRadio through PlayerErrorListener kind 1.
     */
    public final MediaPlayer createPlayer(RadioStation station) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setDataSource(station.url);
        mediaPlayer.setOnPreparedListener(new RadioPreparedListener(this, station));
        mediaPlayer.setOnErrorListener(new PlayerErrorListener(1, this));
        return mediaPlayer;
    }

    public final void releasePlayer() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            try {
                // isPlaying can throw on a player in a bad state; that is swallowed so release and
                // the null reset still happen.
                if (mediaPlayer.isPlaying()) {
                    this.player.stop();
                }
            } catch (Exception e) {
            }
            this.player.release();
            this.player = null;
        }
    }

    /**
     * index must be within STATIONS, because it is read before the try. The previous player is
     * released first, so only one stream plays at a time.
     */
    public final void playStation(int index) {
        releasePlayer();
        this.active = true;
        RadioStation station = STATIONS[index];
        String stationName = station.name;
        ScreensaverPreviewActivity previewActivity = (ScreensaverPreviewActivity) this.host;
        // Posts the connecting status before preparation starts; the second flag is true here and
        // false once prepared.
        previewActivity.runOnUiThread(new RadioStatusUpdater(previewActivity, true, true, stationName));
        try {
            this.player = createPlayer(station);
            this.player.prepareAsync();
        } catch (Exception failure) {
            Log.w("YakinRadio", "radio init failed: " + station.name, failure);
            // Any setup failure is logged and ends in the stopped state, including the idle status
            // update.
            stopRadio();
        }
    }

    public final void stopRadio() {
        this.active = false;
        releasePlayer();
        ScreensaverPreviewActivity previewActivity = (ScreensaverPreviewActivity) this.host;
        previewActivity.runOnUiThread(new RadioStatusUpdater(previewActivity, false, false, ""));
    }
}
