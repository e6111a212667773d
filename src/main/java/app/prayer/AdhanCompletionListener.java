/*
 * Stops the adhan service when its MediaPlayer reaches the end of playback.
 */
package app.prayer;

import android.media.MediaPlayer;

import com.cylalor.launcher.AdhanService;

public final class AdhanCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AdhanService service;

    public AdhanCompletionListener(AdhanService service) {
        this.service = service;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.service.stopAdhan();
    }
}
