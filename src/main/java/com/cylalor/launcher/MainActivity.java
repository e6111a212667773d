/*
 * Shows the home screen: a header with date, pro badge, weather, network and prayer-time widgets,
 * above two shelves of app cards, the dock and the other apps. AppListManager holds both lists,
 * refreshShelves copies them into the two CardAdapters, and showAppMenu builds a popup to pin,
 * unpin, move, hide or inspect an app. onResume reloads lists while needed, refreshes the header,
 * registers the network callback and queues refreshTask after a minute. onPause removes the task
 * and the callback, so the two methods must stay paired. Package broadcasts and the running
 * HomeRedirectService, reached through its static instance, are the other inputs.
 */
package com.cylalor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import m.ModeRunnable;

import app.prayer.ActivityCloseReceiver;
import app.prayer.AppAction;
import app.prayer.AppEntry;
import app.prayer.AppListManager;
import app.prayer.CardAdapter;
import app.prayer.CardClickHost;
import app.prayer.DeviceUtil;
import app.prayer.DockAction;
import app.prayer.KeyHandler;
import app.prayer.MainActivityTask;
import app.prayer.MenuClickListener;
import app.prayer.MenuHost;
import app.prayer.MenuItem;
import app.prayer.MultiTask;
import app.prayer.NetworkStatusView;
import app.prayer.PopupMenuBuilder;
import app.prayer.PrayerOffsetPopup;
import app.prayer.PrayerTimesView;
import app.prayer.PrayerUtils;
import app.prayer.QuickDockOverlay;
import app.prayer.PendingAction;
import app.prayer.StopRedirectTask;
import app.prayer.ViewRefreshTask;
import app.prayer.WallpaperController;
import app.prayer.WeatherView;

public class MainActivity extends Activity implements CardClickHost, MenuHost {
    public RecyclerView appsShelf;
    public RecyclerView favShelf;
    public FrameLayout rootLayout;
    public TextView hijriDateView;
    public TextView proButton;
    public AppListManager appRepository;
    public CardAdapter appsAdapter;
    public CardAdapter favAdapter;
    public View appsHeader;
    public View favHeader;
    public boolean pendingRefresh;
    /**
     * Registered in onCreate for package add, remove and replace broadcasts, and unregistered in
     * onDestroy.
     */
    public final ActivityCloseReceiver packageReceiver = new ActivityCloseReceiver(this, 1);
    public WeatherView weatherWidget;
    public NetworkStatusView wifiWidget;
    public PrayerTimesView prayerBarWidget;
    public PrayerOffsetPopup menuPanel;
    public PopupMenuBuilder appMenu;
    public WallpaperController wallpaper;
    /**
     * Language in effect when the activity was created; onResume recreates the activity when the
     * saved language differs.
     */
    public String languageTag;
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Posted 60 s after each onResume and removed in onPause.
     */
    public final ModeRunnable refreshTask = new ModeRunnable(3, this);

    /**
     * Does nothing when the adapter is missing or empty. Otherwise it clamps the position into the
     * list; with 5 items, 9 becomes 4 and -1 becomes 0. It then moves the shelf there and posts
     * PendingAction to run on a later main-loop pass.
     */
    public static void scrollShelfTo(RecyclerView shelf, int position) {
        if (shelf.getAdapter() != null && ((CardAdapter) shelf.getAdapter()).items.size() != 0) {
            int target = Math.max(0, Math.min(position, ((CardAdapter) shelf.getAdapter()).items.size() - 1));
            shelf.scrollToPosition(target);
            shelf.post(new PendingAction(shelf, target, 1));
        }
    }

    /**
     * Every resource lookup in this activity goes through the context returned by
     * PrayerUtils.localizedContext, since it becomes the base context.
     */
    @Override public final void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(PrayerUtils.localizedContext(base));
    }

    public final void showAppMenu(AppEntry app, View anchor) {
        PopupMenuBuilder menu = appMenu;
        LayoutInflater inflater = menu.activity.getLayoutInflater();
        FrameLayout root = menu.container;
        View content = inflater.inflate(R.layout.popup_inputs, root, false);
        LinearLayout rows = (LinearLayout) content.findViewById(R.id.rows);
        float density = menu.density;
        PopupWindow window = PopupMenuBuilder.createPopupWindow(content, (int) (260.0F * density));
        AppListManager apps = menu.appState;
        String packageName = app.packageName;
        // A negative dockIndex means the app is not in the dock, which offers Pin. Otherwise the
        // menu offers Unpin plus a Move item for each direction that exists. In a dock of 3, index
        // 0 gets only the +1 move, index 2 only the -1 move, and index 1 both.
        int dockIndex = apps.indexOfPackage(packageName);
        Context context = menu.activity;
        if (dockIndex < 0) {
            menu.addRow(rows, window, new MenuItem(R.drawable.ic_pin, context.getString(R.string.pin_to_dock), -1, new DockAction(menu, packageName, 0)));
        } else {
            menu.addRow(rows, window, new MenuItem(R.drawable.ic_unpin, context.getString(R.string.unpin_from_dock), -1, new DockAction(menu, packageName, 1)));
            if (dockIndex > 0) {
                menu.addMoveRow(rows, window, packageName, -1);
            }
            if (dockIndex < apps.favoriteEntries.size() - 1) {
                menu.addMoveRow(rows, window, packageName, 1);
            }
        }
        menu.addRow(rows, window, new MenuItem(R.drawable.ic_unpin, context.getString(R.string.hide_app), -1, new AppAction(menu, app, 0)));
        menu.addRow(rows, window, new MenuItem(R.drawable.ic_info, context.getString(R.string.app_info), -1, new AppAction(menu, app, 1)));
        int width = window.getWidth();
        Rect anchorRect = new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
        // Converts the anchor's bounds into root coordinates; the anchor must be a descendant of
        // root or this call throws.
        root.offsetDescendantRectToMyCoords(anchor, anchorRect);
        // A height spec of 0 is UNSPECIFIED, so the content reports its natural height, which is
        // used to place the popup above the anchor.
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
        // Center the popup above the anchor, kept inside the screen edges.
        int edge = (int) (16.0F * density);
        // Example at density 2 on a 1920 px root: width is 520 and edge is 32. An anchor centered
        // at x 100 gives 100 - 260 = -160, clamped up to 32. One centered at 1900 gives 1640,
        // clamped down to 1920 - 520 - 32 = 1368.
        int x = Math.max(edge, Math.min(root.getWidth() - width - edge, (int) (anchorRect.exactCenterX() - width / 2.0F)));
        // The popup bottom sits 12 dp above the anchor top, but its top never rises above 24 dp
        // from the root's top. A tall menu over a high card is therefore pushed down and may
        // overlap the card.
        int y = Math.max((int) (24.0F * density), (int) (anchorRect.top - 12.0F * density - content.getMeasuredHeight()));
        // Starts transparent and 8 dp lower; the animation below fades it in and slides it up over
        // 200 ms.
        content.setAlpha(0.0F);
        content.setTranslationY(density * 8.0F);
        window.showAtLocation(root, 0, x, y);
        content.animate().alpha(1.0F).translationY(0.0F).setDuration(200L)
                .setInterpolator(new DecelerateInterpolator(1.6F)).start();
        // Focus goes to the first row so the D-pad starts inside the menu.
        rows.getChildAt(0).requestFocus();
    }

    /**
     * Rebuilds the shelves first so the indexes match the current lists. The dock is preferred. An
     * app in neither shelf has index -1, which is clamped to 0, so the other-apps shelf scrolls to
     * its start.
     */
    public final void scrollToApp(String packageName) {
        refreshShelves();
        int dockIndex = favAdapter.indexOfKey(packageName);
        if (dockIndex >= 0) { scrollShelfTo(favShelf, dockIndex); return; }
        scrollShelfTo(appsShelf, Math.max(0, appsAdapter.indexOfKey(packageName)));
    }

    /**
     * An intent with no matching activity on this device shows a short toast instead of ending the
     * activity with an exception.
     */
    public final void launchIntent(android.content.Intent intent) {
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, R.string.unavailable_on_tv, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces each adapter's item list in place with the repository's current list. A shelf and
     * its header are hidden when the list is empty, so an empty dock takes no space.
     */
    public final void refreshShelves() {
        ArrayList favItems = favAdapter.items;
        favItems.clear();
        favItems.addAll(appRepository.favoriteEntries);
        favAdapter.notifyDataSetChanged();
        ArrayList appItems = appsAdapter.items;
        appItems.clear();
        appItems.addAll(appRepository.otherEntries);
        appsAdapter.notifyDataSetChanged();
        boolean hasDock = !appRepository.favoriteEntries.isEmpty();
        boolean hasOthers = !appRepository.otherEntries.isEmpty();
        favHeader.setVisibility(hasDock ? View.VISIBLE : View.GONE);
        favShelf.setVisibility(hasDock ? View.VISIBLE : View.GONE);
        appsHeader.setVisibility(hasOthers ? View.VISIBLE : View.GONE);
        appsShelf.setVisibility(hasOthers ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes every header widget from saved settings. Weather is hidden unless the pro unlock
     * check passes.
     */
    public final void refreshHeaderAndWeather() {
        boolean unlocked = PrayerUtils.isProUnlocked(this);
        proButton.setText(unlocked ? R.string.pro_active_badge : R.string.pro_badge);
        hijriDateView.setText(DeviceUtil.getHijriDate(this));
        wallpaper.refresh();
        WeatherView weather = weatherWidget;
        if (!PrayerUtils.isProUnlocked(weather.context)) {
            weather.setVisible(false);
        } else {
            weather.restoreCached();
            Context context = weather.context;
            // The key is "lat,lon" and always contains a comma, so it never equals the empty
            // default. A missing weather_loc therefore always counts as a change.
            String location = PrayerUtils.getCityLatitude(context) + "," + PrayerUtils.getCityLongitude(context);
            boolean locationChanged = !location.equals(PrayerUtils.getPrefs(weather.context).getString("weather_loc", ""));
            long fetchedAt = PrayerUtils.getPrefs(weather.context).getLong("weather_fetched_at", 0L);
            // Fetch again when the city changed or the cached weather is older than 30 minutes.
            if (!weather.refreshing && (locationChanged || System.currentTimeMillis() - fetchedAt >= 1800000L)) {
                weather.refreshing = true;
                weather.executor.execute(new MultiTask(weather, location, 9));
            }
        }
        wifiWidget.refresh();
        prayerBarWidget.updateViews();
    }

    /**
     * super is not called, so Back never finishes the home screen. Instead, when the redirect
     * service is connected and has its dock overlay, ViewRefreshTask is posted to the service's
     * handler.
     */
    @Override public final void onBackPressed() {
        HomeRedirectService service = HomeRedirectService.instance;
        if (service != null) {
            QuickDockOverlay overlay = service.redirectController;
            if (overlay != null) {
                service.mainHandler.post(new ViewRefreshTask(overlay, 0));
            }
        }
    }

    @Override public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved before inflating so onResume can detect a language change.
        languageTag = PrayerUtils.getLanguage(this);
        setContentView(R.layout.activity_main);
        float density = getResources().getDisplayMetrics().density;
        rootLayout = findViewById(R.id.root);
        hijriDateView = findViewById(R.id.hijriDate);
        proButton = findViewById(R.id.btnPro);
        appRepository = new AppListManager(this);
        wallpaper = new WallpaperController(this, rootLayout);
        weatherWidget = new WeatherView(this, rootLayout, mainHandler);
        wifiWidget = new NetworkStatusView(this, findViewById(R.id.btnWifi), mainHandler, density);
        prayerBarWidget = new PrayerTimesView(this, findViewById(R.id.prayerBar));
        menuPanel = new PrayerOffsetPopup(this, rootLayout, new MainActivityTask(this, 1));
        appMenu = new PopupMenuBuilder(this, rootLayout, appRepository, wallpaper);
        // At most one update check per day. The timestamp is written before the check starts, so a
        // failed check still waits a full day. Each check gets its own single-thread executor and
        // the application context.
        if (System.currentTimeMillis() - getSharedPreferences("yakin_prefs", 0).getLong("update_checked_at", 0) >= java.util.concurrent.TimeUnit.DAYS.toMillis(1)) {
            getSharedPreferences("yakin_prefs", 0).edit().putLong("update_checked_at", System.currentTimeMillis()).apply();
            android.content.Context appContext = getApplicationContext();
            java.util.concurrent.Executors.newSingleThreadExecutor().execute(new MultiTask(appContext, mainHandler, 8));
        }
        favHeader = findViewById(R.id.favHeader);
        appsHeader = findViewById(R.id.appsHeader);
        favShelf = findViewById(R.id.favShelf);
        appsShelf = findViewById(R.id.appsShelf);
        favAdapter = new CardAdapter(this, this);
        appsAdapter = new CardAdapter(this, this);
        favShelf.setLayoutManager(new LinearLayoutManager());
        // Both shelves get fixed size and no item animator, so replacing items in refreshShelves
        // causes no change animations.
        favShelf.setHasFixedSize(true);
        favShelf.setItemAnimator(null);
        favShelf.setAdapter(favAdapter);
        appsShelf.setLayoutManager(new LinearLayoutManager());
        appsShelf.setHasFixedSize(true);
        appsShelf.setItemAnimator(null);
        appsShelf.setAdapter(appsAdapter);
        final View btnAdhan = findViewById(R.id.btnAdhan);
        final View btnInputs = findViewById(R.id.btnInputs);
        final View btnWifi = findViewById(R.id.btnWifi);
        final View btnSettings = findViewById(R.id.btnSettings);
        // Each top-bar button gets a MenuClickListener whose number selects its action, and all
        // five share one KeyHandler.
        proButton.setOnClickListener(new MenuClickListener(this, 0));
        btnAdhan.setOnClickListener(new MenuClickListener(this, 1));
        btnInputs.setOnClickListener(new MenuClickListener(this, 2));
        btnWifi.setOnClickListener(new MenuClickListener(this, 3));
        btnSettings.setOnClickListener(new MenuClickListener(this, 4));
        KeyHandler keyListener = new KeyHandler(0, this);
        View[] bar = {proButton, btnAdhan, btnInputs, btnWifi, btnSettings};
        for (View v : bar) v.setOnKeyListener(keyListener);
        android.content.IntentFilter filter = new android.content.IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: data URIs, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        // The export-flag overload exists from API 33, so older versions use the two-argument
        // call.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(packageReceiver, filter, android.content.Context.RECEIVER_EXPORTED);
        else registerReceiver(packageReceiver, filter);
        PrayerUtils.scheduleAdhanAlarms(this);
        // Onboarding opens on every create until the onboarded flag is saved, using request code
        // 1001.
        if (!getSharedPreferences("yakin_prefs", 0).getBoolean("onboarded", false)) startActivityForResult(new Intent(this, OnboardingActivity.class), 1001);
    }

    @Override public final void onDestroy() {
        // shutdownNow interrupts a weather fetch still running. The receiver registered in
        // onCreate is released here to match.
        weatherWidget.executor.shutdownNow();
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override public final void onPause() {
        super.onPause();
        // Undoes onResume, stopping the periodic refresh and the network callback while the
        // activity is hidden.
        mainHandler.removeCallbacks(refreshTask);
        NetworkStatusView wifi = wifiWidget;
        ConnectivityManager connectivity = wifi.context.getSystemService(ConnectivityManager.class);
        if (connectivity != null) {
            try {
                // Unregistering a callback that is not registered throws; the exception is
                // swallowed here.
                connectivity.unregisterNetworkCallback(wifi.networkCallback);
            } catch (Exception ignored) {
            }
        }
    }

    @Override public final void onResume() {
        super.onResume();
        // recreate rebuilds the activity in the new language. Returning skips work the new
        // instance will do again.
        if (!PrayerUtils.getLanguage(this).equals(languageTag)) { recreate(); return; }
        prayerBarWidget.showCityName();
        // Lists are reloaded here only while firstLoad is set.
        if (appRepository.firstLoad) { appRepository.reload(); refreshShelves(); }
        refreshHeaderAndWeather();
        mainHandler.postDelayed(refreshTask, 60000);
        NetworkStatusView wifi = wifiWidget;
        ConnectivityManager connectivity = wifi.context.getSystemService(ConnectivityManager.class);
        if (connectivity != null) {
            connectivity.registerDefaultNetworkCallback(wifi.networkCallback);
        }
        // Both tasks are posted, so they run on the main loop after onResume returns.
        favShelf.post(new MainActivityTask(this, 0));
        rootLayout.post(new StopRedirectTask());
    }
}
