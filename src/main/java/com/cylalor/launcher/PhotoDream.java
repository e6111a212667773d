/*
 * Screensaver that shows a ScreensaverController layout full screen with the screen kept bright,
 * and restarts its advanceTask each time dreaming begins.
 */
package com.cylalor.launcher;

import android.service.dreams.DreamService;

import m.ModeRunnable;

import app.prayer.ScreensaverController;

public class PhotoDream extends DreamService {
    public ScreensaverController dreamView;

    @Override public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Non-interactive, so any user input ends the dream.
        setInteractive(false);
        setFullscreen(true);
        setScreenBright(true);
        dreamView = new ScreensaverController(this);
        setContentView(dreamView.createLayout());
    }

    @Override public final void onDreamingStarted() {
        super.onDreamingStarted();
        if (dreamView != null) {
            android.os.Handler handler = dreamView.uiHandler;
            ModeRunnable advanceTask = dreamView.advanceTask;
            // Removing before posting leaves exactly one pending advanceTask, even when dreaming
            // starts again.
            handler.removeCallbacks(advanceTask);
            handler.post(advanceTask);
        }
    }

    @Override public final void onDreamingStopped() {
        if (dreamView != null) dreamView.cancelAnimations();
        super.onDreamingStopped();
    }
}
