/*
 * Builds the launcher's app list from the activities that answer the leanback launcher intent. It
 * leaves out this app, packages in the system_hidden_apps resource and packages the user hid, then
 * splits the rest into favoriteEntries and otherEntries and sorts each. The constructor reads
 * hidden packages and favorite ids from yakin_prefs. Callers change userHiddenPackages or
 * favoriteIds directly, then call saveFavorites or saveAll, which write the stored values and call
 * reload so the entry lists match them.
 */
package app.prayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.cylalor.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Loads the leanback launcher apps, splits them into dock favorites and the rest,
 * and stores the user's hidden apps and favorites.
 */
public final class AppListManager {
    public final HashSet userHiddenPackages = new HashSet<>();
    /**
     * Holds package names of dock favorites; reload uses it only for membership, and the comma
     * join in the save methods keeps its order when stored.
     */
    public final ArrayList favoriteIds = new ArrayList<>();
    public final ArrayList favoriteEntries = new ArrayList<>();
    public final ArrayList otherEntries = new ArrayList<>();
    public boolean firstLoad = true;
    public final Context context;
    public final HashSet systemHiddenPackages;

    public AppListManager(Context context) {
        this.context = context;
        this.systemHiddenPackages = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.system_hidden_apps)));
        // Stored as one comma-separated string; an empty or missing value leaves the set empty
        // instead of adding an empty package name.
        String hidden = context.getSharedPreferences("yakin_prefs", 0).getString("user_hidden", "");
        if (hidden != null && !hidden.isEmpty()) {
            userHiddenPackages.addAll(Arrays.asList(hidden.split(",")));
        }
        String fromStore = context.getSharedPreferences("yakin_prefs", 0).getString("favorites_v1", null);
        // Three cases: no stored key (null) falls back to the default_favorites resource, an empty
        // string means the user cleared every favorite, and otherwise the string is split on
        // commas, e.g. "a,b" gives [a, b].
        favoriteIds.addAll(fromStore != null ? (fromStore.isEmpty() ? Collections.emptyList() : Arrays.asList(fromStore.split(","))) : Arrays.asList(context.getResources().getStringArray(R.array.default_favorites)));
    }

    /**
     * Scans favoriteEntries in their current sorted order and returns the position of the entry
     * with that package, or -1; the result can change after each reload.
     */
    public final int indexOfPackage(String packageName) {
        for (int index = 0; index < favoriteEntries.size(); index += 1) {
            if (((AppEntry) favoriteEntries.get(index)).packageName.equals(packageName)) {
                return index;
            }
        }
        return -1;
    }

    public final void reload() {
        firstLoad = false;
        Context context = this.context;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LEANBACK_LAUNCHER");
        ArrayList temp = new ArrayList();
        HashSet seenPackages = new HashSet();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            Drawable drawable = null;
            AppEntry appEntry = null;
            if (activityInfo != null) {
                String packageName = activityInfo.packageName;
                if (!packageName.equals(context.getPackageName()) && !systemHiddenPackages.contains(packageName) && !userHiddenPackages.contains(packageName)) {
                    String className = resolveInfo.activityInfo.name;
                    Intent launchIntent = packageManager.getLeanbackLaunchIntentForPackage(packageName);
                    ComponentName component;
                    if (launchIntent != null) {
                        component = launchIntent.getComponent();
                    } else {
                        component = null;
                    }
                    // Only the app's own leanback launch activity, once per package
                    if (component == null || component.getClassName().equals(className)) {
                        // HashSet.add returns false for a package already taken, so a package with
                        // several launcher activities yields a single entry.
                        if (seenPackages.add(packageName)) {
                            ComponentName componentName = new ComponentName(packageName, resolveInfo.activityInfo.name);
                            // Tries the activity banner first, then the application banner. If
                            // either call throws, drawable keeps its value so far, often null, and
                            // the entry is still added with its icon.
                            try {
                                Drawable appBanner = packageManager.getActivityBanner(componentName);
                                if (appBanner != null) {
                                    drawable = appBanner;
                                } else {
                                    drawable = packageManager.getApplicationBanner(packageName);
                                }
                            } catch (Exception e) {
                                // no banner available; keep what was found so far
                            }
                            appEntry = new AppEntry(String.valueOf(resolveInfo.loadLabel(packageManager)), componentName, drawable, resolveInfo.loadIcon(packageManager));
                        }
                    }
                }
            }
            if (appEntry != null) {
                temp.add(appEntry);
            }
        }
        // The lists are cleared only after the query loop ends and are refilled in place, so any
        // holder of these list references sees the new content.
        favoriteEntries.clear();
        otherEntries.clear();
        Iterator entriesIterator = temp.iterator();
        while (entriesIterator.hasNext()) {
            AppEntry entry = (AppEntry) entriesIterator.next();
            // A favorite id whose package is missing or hidden produces no entry, so
            // favoriteEntries can be shorter than favoriteIds.
            if (favoriteIds.contains(entry.packageName)) {
                favoriteEntries.add(entry);
            } else {
                otherEntries.add(entry);
            }
        }
        Collections.sort(favoriteEntries, new SortComparator(0, this));
        Collections.sort(otherEntries, new AppLabelComparator());
    }

    public final void saveFavorites() {
        // apply writes asynchronously, but reload works from the in-memory favoriteIds, so it does
        // not wait for the write.
        PrayerUtils.getPrefs(context).edit().putString("favorites_v1", String.join(",", favoriteIds)).apply();
        reload();
    }

    public final void saveAll() {
        // Both values are saved in one edit; the hidden list is joined in HashSet iteration order,
        // so its stored order is not fixed.
        PrayerUtils.getPrefs(context).edit().putString("user_hidden", String.join(",", userHiddenPackages)).putString("favorites_v1", String.join(",", favoriteIds)).apply();
        reload();
    }
}
