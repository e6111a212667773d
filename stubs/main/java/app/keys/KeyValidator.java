/*
 * Stand-in for the key format check behind the paywall's key poll, which cannot be had here: it
 * refuses every key.
 */
package app.keys;

public final class KeyValidator {
    public static boolean isValidKey(String key) {
        return false;
    }
}
