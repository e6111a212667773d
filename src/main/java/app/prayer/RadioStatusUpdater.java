/*
 * Updates the radio status line on the screensaver preview. When the radio is not playing it shows
 * an off hint. Otherwise it shows a connecting or playing message with the station name, each
 * state with its own text colour.
 */
package app.prayer;

import android.widget.TextView;

import com.cylalor.launcher.R;
import com.cylalor.launcher.ScreensaverPreviewActivity;

public final class RadioStatusUpdater implements Runnable {
    public final ScreensaverPreviewActivity activity;
    /**
     * When false, connecting and stationName are ignored.
     */
    public final boolean playing;
    public final boolean connecting;
    public final String stationName;

    public RadioStatusUpdater(ScreensaverPreviewActivity activity, boolean playing, boolean connecting, String stationName) {
        this.activity = activity;
        this.playing = playing;
        this.connecting = connecting;
        this.stationName = stationName;
    }

    @Override
    public final void run() {
        TextView textView = activity.statusText;
        if (!playing) {
            textView.setText(R.string.radio_hint_off);
            activity.statusText.setTextColor(-1275068417);
            return;
        }
        // Both formats take the station name; connecting only chooses which message wraps it.
        textView.setText(activity.getString(this.connecting ? R.string.radio_connecting_fmt : R.string.radio_playing_fmt, this.stationName));
        activity.statusText.setTextColor(-797845);
    }
}
