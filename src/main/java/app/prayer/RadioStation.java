/*
 * Immutable pair of a station's display name and its stream URL, used by RadioPlayer.
 */
package app.prayer;

public final class RadioStation {
    public final String name;
    public final String url;

    public RadioStation(String str, String str2) {
        this.name = str;
        this.url = str2;
    }
}
