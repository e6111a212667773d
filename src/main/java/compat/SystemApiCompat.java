/*
 * Static wrappers around WindowInsets.Builder and Service.startForeground. Each one calls a single
 * platform method that newer API levels require.
 */
package compat;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

import com.cylalor.launcher.AdhanService;

public abstract class SystemApiCompat {

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void setSystemInsets(WindowInsets.Builder builder, Insets systemWindowInsets) {
        builder.setSystemWindowInsets(systemWindowInsets);
    }
    
    public static void startForegroundCompat(AdhanService service, Notification notification) {
        // The notification ID matches AdhanService.NOTIF_ID, so both startForeground paths post
        // the same notification. Media playback is given as the foreground service type.
        service.startForeground(88391, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets stableInsets) {
        builder.setStableInsets(stableInsets);
    }
}
