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

    public PlayerErrorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (this.kind) {
            case 0:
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
