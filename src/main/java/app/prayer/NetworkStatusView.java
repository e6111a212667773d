/*
 * Shows the current connection state in a single TextView. refresh asks ConnectivityManager for
 * the active network and picks an offline, Ethernet or Wi-Fi icon. showStatus then sets the icon,
 * content description, width and paddings. A working connection shows a compact icon alone;
 * offline and no-internet states widen the view and add a coloured dot and a label. The TextView
 * must already have layout params, because showStatus edits them.
 */
package app.prayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.launcher.R;

/**
 * Drives the network-status indicator (Wi-Fi, Ethernet or offline icon, with a
 * coloured dot and label when there is a problem) and holds the NetworkCallback
 * that reacts to connectivity changes.
 */
public final class NetworkStatusView {
    /**
     * Indexed by a Wi-Fi signal level from 0 to 2, weakest first.
     */
    public static final int[] WIFI_ICONS = new int[]{R.drawable.ic_wifi_1, R.drawable.ic_wifi_2, R.drawable.ic_wifi};
    /**
     * Built with this instance, so the callback always targets this view; this class does not
     * register it anywhere itself.
     */
    public final NetworkChangeListener networkCallback = new NetworkChangeListener(this);
    public final Context context;
    public final TextView textView;
    public final Handler handler;
    public final float density;

    /**
     * Captures the TextView used as the indicator, the Handler for posting updates, and
     * the display density used to scale its width and paddings.
     *
     * @param context  context used to read system services and strings
     * @param textView the indicator TextView
     * @param handler  Handler used to post update runnables
     * @param density  display density for dp/px conversion
     */
    public NetworkStatusView(Context context, TextView textView, Handler handler, float density) {
        this.context = context;
        this.textView = textView;
        this.handler = handler;
        this.density = density;
    }

    /**
     * A color of 0 shows the icon alone; any other color shows a dot in that color
     * followed by the description.
     */
    public final void showStatus(int iconRes, String description, int iconColor) {
        TextView textView = this.textView;
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        textView.setContentDescription(description);
        // 1 when no color is given, which selects the icon-only layout.
        int dotOnly = iconColor == 0 ? 1 : 0;
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        float density = this.density;
        // Icon-only uses a fixed 42dp width, e.g. 126px at density 3.0; otherwise WRAP_CONTENT
        // lets the label size the view.
        params.width = dotOnly != 0 ? (int) (42 * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(params);
        textView.setPaddingRelative((int) ((dotOnly != 0 ? 10 : 16) * density), 0, (int) ((dotOnly != 0 ? 10 : 20) * density), 0);
        textView.setCompoundDrawablePadding(dotOnly != 0 ? 0 : (int) (9 * density));
        if (dotOnly != 0) {
            textView.setText("");
            return;
        }
        // The bullet is the first character, so the span over 0..1 colours only the dot and leaves
        // the two spaces and the description in the normal text colour.
        SpannableString spannableString = new SpannableString("●  " + description);
        spannableString.setSpan(new ForegroundColorSpan(iconColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public final void refresh() {
        Network activeNetwork;
        Context context = this.context;
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities networkCapabilities = null;
        // The assignment inside the condition means a missing service or no active network leaves
        // networkCapabilities null.
        if (connectivityManager != null && (activeNetwork = connectivityManager.getActiveNetwork()) != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        }
        // Null capabilities are shown as offline with a coloured dot; this includes a network that
        // vanished between the two ConnectivityManager calls.
        if (networkCapabilities == null) {
            showStatus(R.drawable.ic_wifi_off, context.getString(R.string.offline), -42414);
            return;
        }
        boolean hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Ethernet is checked before Wi-Fi; any other transport, including cellular, falls through
        // to the Wi-Fi icons.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            showStatus(R.drawable.ic_ethernet, context.getString(hasInternet ? R.string.ethernet : R.string.no_internet), hasInternet ? 0 : -19648);
            return;
        }
        int[] icons = WIFI_ICONS;
        WifiManager wifiManager = context.getApplicationContext().getSystemService(WifiManager.class);
        WifiInfo connectionInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        // calculateSignalLevel with 3 levels maps RSSI to 0..2, matching WIFI_ICONS. With no
        // WifiManager or connection info the weakest icon is used, and a color of 0 when online
        // gives the icon-only display.
        showStatus(icons[connectionInfo != null ? WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 3) : 0], context.getString(hasInternet ? R.string.wifi : R.string.no_internet), hasInternet ? 0 : -19648);
    }
}
