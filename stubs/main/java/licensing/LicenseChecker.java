/*
 * Stand-in for the licence key check, which cannot be had here: it refuses every key, so Pro is
 * never unlocked by a key in this build.
 */
package licensing;

public final class LicenseChecker {
    public static boolean verify(String key) {
        return false;
    }
}
