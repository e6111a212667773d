/*
 * Click handler for the main screen's corner buttons, choosing its action by type. Type 0 opens
 * the paywall, 1 builds the adhan menu through the activity's PrayerOffsetPopup, 2 lists TV
 * passthrough inputs through its PopupMenuBuilder, 3 opens the system Wi-Fi settings, and any
 * other type builds the settings menu. Each popup case inflates popup_inputs, creates the window
 * and appends rows whose runnables carry the real actions. It then shows the window anchored to
 * the clicked view and focuses the first row. Labels read preferences and service state at build
 * time, so they reflect state only when the menu opens.
 */
package app.prayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cylalor.launcher.AdhanService;
import com.cylalor.launcher.MainActivity;
import com.cylalor.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class MenuClickListener implements View.OnClickListener {

    public final int type;

    public final MainActivity mainActivity;

    public MenuClickListener(MainActivity mainActivity, int type) {
        this.type = type;
        this.mainActivity = mainActivity;
    }

    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                PrayerUtils.openPaywall(this.mainActivity);
                return;
            case 1:
                PrayerOffsetPopup prayerOffsetPopup = this.mainActivity.menuPanel;
                // The container is passed only as the parent for layout parameters. The false flag
                // keeps the view detached, because it is handed to the popup window instead.
                View adhanContent = prayerOffsetPopup.activity.getLayoutInflater()
                        .inflate(R.layout.popup_inputs, prayerOffsetPopup.container, false);
                LinearLayout adhanRows = adhanContent.findViewById(R.id.rows);
                // 320 dp in pixels; for example density 2.0 gives 640. The same width is also
                // passed to animateIn.
                int popupWidth = (int) (320.0f * prayerOffsetPopup.density);
                PopupWindow adhanPopup =
                        PrayerOffsetPopup.createPopupWindow(adhanContent, popupWidth);
                // The first row follows the service state read at this moment. While
                // AdhanService.active is true it offers stop (AdhanRunnable 0), otherwise test
                // (AdhanRunnable 1).
                boolean adhanActive = AdhanService.active;
                String adhanLabel = prayerOffsetPopup.activity
                        .getString(adhanActive ? R.string.adhan_stop : R.string.adhan_test);
                Runnable runnable = adhanActive ? new AdhanRunnable(prayerOffsetPopup, 0) : new AdhanRunnable(prayerOffsetPopup, 1);
                prayerOffsetPopup.addRow(adhanRows, adhanPopup,
                        new MenuOption(adhanLabel, false, runnable));
                Activity activity = prayerOffsetPopup.activity;
                int[] prayerIndices = PrayerUtils.adhanPrayerIndices;
                // Counts enabled prayers among the first five entries of adhanPrayerIndices, so
                // that array needs at least five entries. For example, three enabled puts 3 into
                // the label and marks the row as on, while zero marks it off.
                int enabledCount = 0;
                for (int k = 0; k < 5; k++) {
                    if (PrayerUtils.isAdhanEnabled(activity, prayerIndices[k])) {
                        enabledCount++;
                    }
                }
                String prayersLabel = prayerOffsetPopup.activity
                        .getString(R.string.adhan_prayers_fmt, Integer.valueOf(enabledCount));
                prayerOffsetPopup.addRow(adhanRows, adhanPopup,
                        new MenuOption(prayersLabel, enabledCount > 0,
                                new ViewActionRunnable(0, view, prayerOffsetPopup)));
                prayerOffsetPopup.addRow(adhanRows, adhanPopup,
                        new MenuOption(prayerOffsetPopup.activity.getString(R.string.prayer_offsets_menu),
                                false,
                                new ViewActionRunnable(1, view, prayerOffsetPopup)));
                Context wakeCtx = prayerOffsetPopup.activity;
                // Wake shows as on only when Pro is unlocked and the stored flag, which defaults
                // to true, is set, so without Pro it always reads off. The value shown is passed
                // to FlagToggleTask 0.
                boolean wakeOn = PrayerUtils.isProUnlocked(wakeCtx)
                        && PrayerUtils.getPrefs(wakeCtx).getBoolean("adhan_wake_tv", true);
                prayerOffsetPopup.addRow(adhanRows, adhanPopup,
                        new MenuOption(
                                wakeCtx.getString(wakeOn ? R.string.adhan_wake_on : R.string.adhan_wake_off),
                                wakeOn,
                                new FlagToggleTask(prayerOffsetPopup, wakeOn, 0)));
                // The wudu reminder flag defaults to true, has no Pro check, and goes to
                // FlagToggleTask 1.
                boolean wuduOn = PrayerUtils.getPrefs(wakeCtx).getBoolean("wudu_reminder", true);
                prayerOffsetPopup.addRow(adhanRows, adhanPopup,
                        new MenuOption(
                                wakeCtx.getString(wuduOn ? R.string.wudu_reminder_on : R.string.wudu_reminder_off),
                                wuduOn,
                                new FlagToggleTask(prayerOffsetPopup, wuduOn, 1)));
                boolean fastingOn = PrayerUtils.isFastingMode(wakeCtx);
                prayerOffsetPopup.addRow(adhanRows, adhanPopup,
                        new MenuOption(
                                wakeCtx.getString(fastingOn ? R.string.fasting_mode_on : R.string.fasting_mode_off),
                                fastingOn,
                                new AdhanRunnable(prayerOffsetPopup, 2)));
                Activity dividerContext = prayerOffsetPopup.activity;
                // Divider between the toggles and the reciter list. It is full width, one dp tall
                // truncated to whole pixels, inset 12 dp at the sides and 6 dp above and below;
                // for example density 1.5 gives a 1 px height and 18 px and 9 px margins.
                View adhanDivider = new View(dividerContext);
                adhanDivider.setBackgroundColor(536870911);
                LinearLayout.LayoutParams adhanDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) prayerOffsetPopup.density);
                int marginV = (int) (prayerOffsetPopup.density * 6);
                int marginH = (int) (prayerOffsetPopup.density * 12);
                adhanDividerParams.setMargins(marginH, marginV, marginH, marginV);
                adhanRows.addView(adhanDivider, adhanDividerParams);
                Context reciterCtx = prayerOffsetPopup.activity;
                // The saved reciter key defaults to "makkah", and a row is marked selected when
                // its key matches that value.
                String reciterKey = PrayerUtils.getPrefs(reciterCtx).getString("adhan_reciter", "makkah");
                AdhanReciter[] reciters = PrayerUtils.reciters;
                // Only the first seven entries of reciters are shown, so the array needs at least
                // seven.
                for (int i = 0; i < 7; i++) {
                    AdhanReciter r = reciters[i];
                    boolean selected = r.key.equals(reciterKey);
                    // The "off" entry uses the localized adhan_off text. A premium reciter gets a
                    // trailing star while Pro is locked, and any other reciter keeps its own
                    // label. Every row runs MultiTask 0 with its reciter.
                    String label = "off".equals(r.key)
                            ? reciterCtx.getString(R.string.adhan_off)
                            : (r.premium && !PrayerUtils.isProUnlocked(reciterCtx)
                            ? (String) r.label + "  ★"
                            : (String) r.label);
                    prayerOffsetPopup.addRow(adhanRows, adhanPopup,
                            new MenuOption(label, selected, new MultiTask(prayerOffsetPopup, r, 0)));
                }
                prayerOffsetPopup.animateIn(adhanContent, adhanPopup, view, popupWidth);
                // Child 0 is the stop or test row added first, so it always exists here.
                adhanRows.getChildAt(0).requestFocus();
                return;
            case 2:
                PopupMenuBuilder inputsMenu = this.mainActivity.appMenu;
                View inputsContent = inputsMenu.activity.getLayoutInflater()
                        .inflate(R.layout.popup_inputs, inputsMenu.container, false);
                LinearLayout inputRows =
                        inputsContent.findViewById(R.id.rows);
                PopupWindow inputsPopup = PopupMenuBuilder.createPopupWindow(inputsContent,
                        Math.max(view.getWidth(), (int) (inputsMenu.density * 190.0f)));
                Activity inputsActivity = inputsMenu.activity;
                // When the TV input service is absent, no rows are added and the toast below
                // replaces the popup.
                TvInputManager tvInputManager = (TvInputManager) inputsActivity.getSystemService(Context.TV_INPUT_SERVICE);
                if (tvInputManager != null) {
                    ArrayList inputs = new ArrayList(tvInputManager.getTvInputList());
                    // The inputs are sorted in a new list built from the manager's list, using
                    // SortComparator mode 1.
                    Collections.sort(inputs, new SortComparator(1, inputsMenu));
                    Iterator it = inputs.iterator();
                    while (it.hasNext()) {
                        TvInputInfo tvInputInfo = (TvInputInfo) it.next();
                        // Only passthrough inputs become rows, and all other inputs are skipped.
                        if (tvInputInfo.isPassthroughInput()) {
                            // TYPE_HDMI sets isHdmi, which chooses ic_input over ic_av and adds
                            // the HDMI prefix when needed.
                            boolean isHdmi = tvInputInfo.getType() == TvInputInfo.TYPE_HDMI;
                            CharSequence loadedLabel = tvInputInfo.loadLabel(inputsActivity);
                            String inputLabel = loadedLabel != null
                                    ? loadedLabel.toString()
                                    : tvInputInfo.getId();
                            // The prefix is added only when the upper-cased label lacks it: "Game"
                            // becomes "HDMI Game", while "Hdmi 2" stays unchanged. A null label
                            // has already fallen back to the input id.
                            if (isHdmi && !inputLabel.toUpperCase().contains("HDMI")) {
                                inputLabel = "HDMI ".concat(inputLabel);
                            }
                            String id = tvInputInfo.getId();
                            // getInputState supplies the row status, so connected and disconnected
                            // inputs get their labels. Clicking a row runs DockAction 2 with the
                            // input id.
                            inputsMenu.addRow(inputRows, inputsPopup, new MenuItem(
                                    isHdmi ? R.drawable.ic_input : R.drawable.ic_av,
                                    inputLabel, tvInputManager.getInputState(id),
                                    new DockAction(inputsMenu, id, 2)));
                        }
                    }
                }
                // With no rows, a short toast appears and the popup is never shown. The focus call
                // is therefore reached only when a first row exists.
                if (inputRows.getChildCount() == 0) {
                    Toast.makeText(inputsActivity, R.string.no_inputs, Toast.LENGTH_SHORT).show();
                } else {
                    // The menu starts transparent at 92% height, pivoted at its top and lifted 8
                    // dp. It drops 10 dp below the anchor, then eases to full size and position
                    // over 220 ms.
                    inputsContent.setAlpha(0.0f);
                    inputsContent.setPivotY(0.0f);
                    inputsContent.setScaleY(0.92f);
                    inputsContent.setTranslationY(-8.0f * inputsMenu.density);
                    inputsPopup.showAsDropDown(view, 0,
                            (int) (inputsMenu.density * 10.0f), Gravity.START);
                    inputsContent.animate().alpha(1.0f).scaleY(1.0f).translationY(0.0f).setDuration(220L)
                            .setInterpolator(new DecelerateInterpolator(1.6f)).start();
                    inputRows.getChildAt(0).requestFocus();
                }
                return;
            case 3:
                this.mainActivity.launchIntent(new Intent("android.settings.WIFI_SETTINGS"));
                return;
            default:
                PopupMenuBuilder settingsMenu = this.mainActivity.appMenu;
                View settingsContent = settingsMenu.activity.getLayoutInflater()
                        .inflate(R.layout.popup_inputs, settingsMenu.container, false);
                LinearLayout settingsRows =
                        settingsContent.findViewById(R.id.rows);
                // The settings menu is a fixed 320 dp wide, unlike the inputs list, which follows
                // the anchor's width.
                int menuWidth = (int) (320.0f * settingsMenu.density);
                PopupWindow settingsPopup =
                        PopupMenuBuilder.createPopupWindow(settingsContent, menuWidth);
                Context settingsContext = settingsMenu.activity;
                // The Pro row's label reflects the unlock state at build time and the row runs
                // SettingsAction 6. Each later settings row has its own SettingsAction type.
                settingsMenu.addRow(settingsRows, settingsPopup, new MenuItem(
                        R.drawable.ic_pro, settingsContext.getString(
                                PrayerUtils.isProUnlocked(settingsContext) ?
                                        R.string.menu_pro_unlocked : R.string.menu_upgrade_pro),
                        -1, new SettingsAction(settingsMenu, 6)));
                String setupLabel = settingsContext.getString(R.string.menu_setup);
                // Setup reuses LauncherTask type 0 with the MenuHost, which starts onboarding for
                // a result.
                settingsMenu.addRow(settingsRows, settingsPopup,
                        new MenuItem(R.drawable.ic_location, setupLabel, -1,
                                new LauncherTask(0, settingsMenu.host)));
                WallpaperController wallpaperController = settingsMenu.wallpaper;
                // The stored wallpaper mode, default 1, indexes wallpaperLabels directly, so it
                // must stay within that array's range.
                int mode = PrayerUtils.getPrefs(wallpaperController.context)
                        .getInt("wallpaper_mode", 1);
                int modeLabelRes = WallpaperController.wallpaperLabels[mode];
                String wallpaperModeLabel = wallpaperController.context.getString(modeLabelRes);
                Object[] objArr = new Object[1];
                objArr[0] = wallpaperModeLabel;
                settingsMenu.addRow(settingsRows, settingsPopup,
                        new MenuItem(R.drawable.ic_settings,
                                settingsContext.getString(R.string.wallpaper_mode_fmt, objArr),
                                -1, new WallpaperCycleTask(wallpaperController, 0)));
                settingsMenu.addRow(settingsRows, settingsPopup,
                        new MenuItem(R.drawable.ic_right,
                                settingsContext.getString(R.string.wallpaper_next_photo), -1,
                                new WallpaperCycleTask(wallpaperController, 1)));
                // The style is taken modulo 3 before indexing styleLabelIds; for example a stored
                // 4 shows label 1.
                String saverStyleLabel = settingsContext.getString(
                        ScreensaverController.styleLabelIds[
                                PrayerUtils.getPrefs(settingsContext).getInt("screensaver_style", 0) % 3]);
                Object[] objArr2 = new Object[1];
                objArr2[0] = saverStyleLabel;
                settingsMenu.addRow(settingsRows, settingsPopup,
                        new MenuItem(R.drawable.ic_yakin_mark,
                                settingsContext.getString(R.string.menu_saver_style_fmt, objArr2),
                                -1, new SettingsAction(settingsMenu, 0)));
                settingsMenu.addRow(settingsRows, settingsPopup,
                        new MenuItem(R.drawable.ic_adhan,
                                settingsContext.getString(R.string.menu_saver_preview), -1,
                                new SettingsAction(settingsMenu, 1)));
                // The unhide row appears only when some packages are hidden, with the count in its
                // label; for example 3 hidden fills the format with 3.
                int size = settingsMenu.appState.userHiddenPackages.size();
                if (size > 0) {
                    settingsMenu.addRow(settingsRows, settingsPopup, new MenuItem(
                            R.drawable.ic_pin,
                            settingsContext.getString(R.string.unhide_apps_fmt, size),
                            -1, new SettingsAction(settingsMenu, 2)));
                }
                // The same divider as in the adhan menu, here placed above the last three rows.
                View settingsDivider = new View(settingsContext);
                settingsDivider.setBackgroundColor(536870911);
                LinearLayout.LayoutParams settingsDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) settingsMenu.density);
                int settingsMarginV = (int) (settingsMenu.density * 6);
                int settingsMarginH = (int) (settingsMenu.density * 12);
                settingsDividerParams.setMargins(settingsMarginH, settingsMarginV, settingsMarginH, settingsMarginV);
                settingsRows.addView(settingsDivider, settingsDividerParams);
                settingsMenu.addRow(settingsRows, settingsPopup, new MenuItem(R.drawable.ic_shield,
                        settingsContext.getString(R.string.menu_home_service), -1,
                        new SettingsAction(settingsMenu, 3)));
                settingsMenu.addRow(settingsRows, settingsPopup, new MenuItem(R.drawable.ic_settings,
                        settingsContext.getString(R.string.menu_system_settings), -1,
                        new SettingsAction(settingsMenu, 4)));
                settingsMenu.addRow(settingsRows, settingsPopup, new MenuItem(R.drawable.ic_info,
                        settingsContext.getString(R.string.menu_legal), -1,
                        new SettingsAction(settingsMenu, 5)));
                // An x offset of the anchor width minus the menu width lines up the popup's right
                // edge with the anchor's in a left-to-right layout. For example, a 100 px button
                // and a 640 px menu give -540.
                settingsPopup.showAsDropDown(view, view.getWidth() - menuWidth,
                        (int) (settingsMenu.density * 10.0f), Gravity.START);
                settingsRows.getChildAt(0).requestFocus();
                return;
        }
    }
}
