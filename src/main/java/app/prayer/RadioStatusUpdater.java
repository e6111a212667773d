package app.prayer;

import android.widget.TextView;

import com.cylalor.launcher.R;
import com.cylalor.launcher.ScreensaverPreviewActivity;

public final class RadioStatusUpdater implements Runnable {
    public final ScreensaverPreviewActivity activity;
    public final boolean playing;
    public final boolean connecting;
    public final String stationName;

    public RadioStatusUpdater(ScreensaverPreviewActivity screensaverPreviewActivity, boolean z, boolean z2, String str) {
        this.activity = screensaverPreviewActivity;
        this.playing = z;
        this.connecting = z2;
        this.stationName = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScreensaverPreviewActivity screensaverPreviewActivity = this.activity;
        TextView textView = screensaverPreviewActivity.statusText;
        boolean z = this.playing;
        if (!z) {
            textView.setText(R.string.radio_hint_off);
            screensaverPreviewActivity.statusText.setTextColor(-1275068417);
            return;
        }
        textView.setText(screensaverPreviewActivity.getString(this.connecting ? R.string.radio_connecting_fmt : R.string.radio_playing_fmt, this.stationName));
        screensaverPreviewActivity.statusText.setTextColor(-797845);
    }
}
