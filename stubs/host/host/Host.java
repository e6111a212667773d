/*
 * The host's part for runs here, done by the tests and the start as Android and the device would:
 * routes the app's https URLs to StandInServer (the URL handler factory can be set once per JVM,
 * so it reads the port from a system property), registers with Robolectric's MediaPlayer the
 * adhan sounds and radio streams it may play, and installs other TV apps on the device, with the
 * banners that Robolectric's package manager hands out for them.
 */
package host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cylalor.launcher.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.prayer.AdhanReciter;
import app.prayer.PrayerUtils;
import app.prayer.RadioPlayer;
import app.prayer.RadioStation;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /** Routing, media and the server; call once per test before the app runs. */
    public static void setUp(Context context) throws IOException {
        StandInServer.port();
        route();
        String base = "android.resource://" + context.getPackageName() + "/";
        addMedia(base + R.raw.adhan_fajr);
        for (AdhanReciter reciter : PrayerUtils.reciters) {
            if (reciter.resId != 0) addMedia(base + reciter.resId);
        }
        for (RadioStation station : RadioPlayer.STATIONS) addMedia(station.url);
    }

    public static synchronized void route() {
        if (System.getProperty("standin.routed") != null) return;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http://127.0.0.1:" + System.getProperty("standin.port") + "/" + url.getHost() + url.getFile()).openConnection();
            }
        });
        System.setProperty("standin.routed", "true");
    }

    public static void addMedia(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Installs an app with a leanback launcher activity; with a banner when asked. */
    public static void installApp(Context context, String packageName, String label, boolean banner) {
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        if (banner) {
            activity.banner = R.drawable.bg_morning;
            shadowOf(context.getPackageManager()).addDrawableResolution(packageName, R.drawable.bg_morning, context.getDrawable(R.drawable.bg_morning));
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** A few TV apps: two of the default dock, two others, and a stock launcher that stays hidden. */
    public static void installApps(Context context) {
        installApp(context, "com.google.android.youtube.tv", "YouTube", true);
        installApp(context, "com.netflix.ninja", "Netflix", false);
        installApp(context, "org.example.news", "News", false);
        installApp(context, "org.example.arcade", "Arcade", true);
        installApp(context, "com.google.android.tvlauncher", "Stock Launcher", false);
    }
}
