/*
 * Forwards every connectivity event to the owning NetworkStatusView by posting a new LauncherTask
 * with mode 3 to that view's handler. The events are network available, network lost, capabilities
 * changed and link properties changed. The Network and detail arguments are ignored, so a burst of
 * events queues several identical tasks, which run in order on the handler's thread.
 */
package app.prayer;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * ConnectivityManager.NetworkCallback that posts a LauncherTask for the owning
 * NetworkStatusView on its handler whenever the network changes.
 */
public final class NetworkChangeListener extends ConnectivityManager.NetworkCallback {
    public final NetworkStatusView owner;

    /**
     * Captures the NetworkStatusView instance that tasks will be posted for.
     *
     * @param owner the status view
     */
    public NetworkChangeListener(NetworkStatusView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAvailable(Network network) {
        NetworkStatusView owner = this.owner;
        // Posting defers the work to the handler's thread instead of running it inside the
        // callback itself.
        owner.handler.post(new LauncherTask(3, owner));
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        NetworkStatusView owner = this.owner;
        owner.handler.post(new LauncherTask(3, owner));
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        NetworkStatusView owner = this.owner;
        owner.handler.post(new LauncherTask(3, owner));
    }

    @Override
    public final void onLost(Network network) {
        NetworkStatusView owner = this.owner;
        owner.handler.post(new LauncherTask(3, owner));
    }
}
