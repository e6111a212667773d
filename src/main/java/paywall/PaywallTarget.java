/*
 * Marker for the paywall screen that QuickDockOverlay.unlockWithKey closes once a key is accepted.
 */
package paywall;

public interface PaywallTarget {
}
