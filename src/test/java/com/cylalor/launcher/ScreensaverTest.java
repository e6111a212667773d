/*
 * The dream and its preview with the Quran radio.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import app.prayer.PrayerUtils;
import app.prayer.SaverImage;
import app.prayer.ScreensaverController;
import m.ModeRunnable;

import static com.cylalor.launcher.Launch.idle;
import static com.cylalor.launcher.Launch.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Runs the photo dream and its preview activity under Robolectric, with frames advanced by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensaverTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = Launch.context();
        // The saver's slow zooms outlast each step, so frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the clock on frame by frame, so animations run their course. */
    static void frames(long ms) {
        // Advances in 20 ms slices, so frames(2000) runs 100 idles. A length that is not a
        // multiple of 20 rounds up, so 30 ms runs two slices, 40 ms in all.
        for (long t = 0; t < ms; t += 20) idleFor(20);
    }

    PhotoDream dream() {
        PhotoDream dream = Robolectric.buildService(PhotoDream.class).create().get();
        // No system attaches a window here, so the dream's private window field is given one taken
        // from a throwaway Activity before the attach and start callbacks run.
        ReflectionHelpers.setField(dream, "mWindow", Robolectric.buildActivity(Activity.class).setup().get().getWindow());
        dream.onAttachedToWindow();
        dream.onDreamingStarted();
        // The 50 ms idle lets the first photo load, after which imageIndex already points at the
        // next one, 1.
        idleFor(50);
        return dream;
    }

    @Test
    public void dreamShowsPhotosWithQuotesAndReflectionsAndAdvancesUntilStopped() {
        ScreensaverController saver = dream().dreamView;
        // Without Pro, the pools hold 3 photos and 10 reflections, against the 24 and 13 checked
        // at 260.
        assertEquals(3, saver.imagePool.size());
        assertEquals(10, saver.reflectionPool.size());
        assertEquals(1, saver.imageIndex);
        assertNotNull(saver.imageCurrent.getDrawable());
        frames(2000);
        SaverImage first = (SaverImage) saver.imagePool.get(0);
        // After 2 s of frames, the verse shown is the title of pool entry 0. This confirms that
        // index 1 names the photo still to come.
        assertEquals(first.title, saver.verseText.getText().toString());
        assertEquals(1f, saver.reflectionCard.getAlpha(), 0.01f);
        assertFalse(saver.arabicText.getText().toString().isEmpty());
        // The date reads as a day number, a month word and a four-digit year starting with 14.
        assertTrue(saver.dateLabel.getText().toString().matches("\\d+ .+ 14\\d\\d"));
        // One step later, both the photo and reflection indexes move from 1 to 2 together.
        idleFor(ModeRunnable.STEP_MS);
        assertEquals(2, saver.imageIndex);
        assertEquals(2, saver.reflectionIndex);
    }

    @Test
    public void stoppingTheDreamCancelsTheTimer() {
        PhotoDream dream = dream();
        dream.onDreamingStopped();
        // Three full steps pass after the stop, yet the index stays at 1, so no step ran.
        idleFor(3 * ModeRunnable.STEP_MS);
        assertEquals(1, dream.dreamView.imageIndex);
    }

    @Test
    public void stylesChooseWhatTheSaverShows() {
        // The preference persists across dream() calls, so each newly built dream reads the style
        // that was set just before it.
        PrayerUtils.getPrefs(context).edit().putInt("screensaver_style", 1).commit();
        ScreensaverController night = dream().dreamView;
        // Style 1 builds no photo view but still shows reflections, and style 5 shows photos with
        // no reflection card.
        assertNull(night.imageCurrent);
        assertNotNull(night.reflectionCard);
        assertEquals(1, night.reflectionIndex);
        PrayerUtils.getPrefs(context).edit().putInt("screensaver_style", 5).commit();
        ScreensaverController mosques = dream().dreamView;
        assertNull(mosques.reflectionCard);
        assertEquals(1, mosques.imageIndex);
    }

    @Test
    public void proAddsAllPhotosAndReflections() {
        // Pressing the trial button grants Pro, and a controller built afterwards fills its pools
        // from the larger sets.
        Robolectric.buildActivity(ProPaywallActivity.class).setup().get().findViewById(R.id.btnProTrial).performClick();
        ScreensaverController saver = new ScreensaverController(context);
        assertEquals(24, saver.imagePool.size());
        assertEquals(13, saver.reflectionPool.size());
    }

    @Test
    public void previewPlaysRemembersAndStopsTheRadio() {
        ActivityController<ScreensaverPreviewActivity> controller = Robolectric.buildActivity(ScreensaverPreviewActivity.class).setup();
        ScreensaverPreviewActivity preview = controller.get();
        TextView status = preview.statusText;
        assertEquals("Press OK for Quran radio", status.getText().toString());
        idleFor(50);
        assertEquals(1, preview.controller.imageIndex);
        ViewGroup top = (ViewGroup) status.getParent();
        // The status line is the last child of its parent, so it is drawn above the photos.
        assertSame(status, top.getChildAt(top.getChildCount() - 1));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("Connecting to Mishary Alafasy…", status.getText().toString());
        idleFor(50);
        assertEquals("Playing Mishary Alafasy", status.getText().toString());
        assertTrue(preview.radio.player.isPlaying());
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idleFor(50);
        assertEquals("Playing Maher Al-Muaiqly", status.getText().toString());
        // Right moves to the next station and stores its index, 1, in preferences.
        assertEquals(1, PrayerUtils.getPrefs(context).getInt("ambient_radio_idx", 0));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idleFor(50);
        assertEquals("Press OK for Quran radio", status.getText().toString());
        // A second OK stops the radio and releases the player, setting it to null.
        assertNull(preview.radio.player);
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Two Lefts from 1 go to 0 and then wrap to the last index, 4.
        assertEquals(4, PrayerUtils.getPrefs(context).getInt("ambient_radio_idx", 0));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleFor(50);
        assertEquals("Playing Al-Minshawi", status.getText().toString());
        // Pausing the activity stops playback and resets the status, and Back then finishes the
        // preview.
        controller.pause();
        idleFor(50);
        assertNull(preview.radio.player);
        assertEquals("Press OK for Quran radio", status.getText().toString());
        controller.resume();
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(preview.isFinishing());
    }
}
