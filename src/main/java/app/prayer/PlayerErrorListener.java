/*
 * Handles a MediaPlayer error by stopping whichever owner kind selects: the adhan service for kind
 * 0, the radio player otherwise.
 */
package app.prayer;

import android.media.MediaPlayer;

import com.cylalor.launcher.AdhanService;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final Object owner;

    public PlayerErrorListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (this.kind) {
            case 0:
                boolean z = AdhanService.active;
                ((AdhanService) this.owner).stopAdhan();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            default:
                ((RadioPlayer) this.owner).stopRadio();
                return true;
        }
    }
}
