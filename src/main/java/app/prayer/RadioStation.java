/*
 * Immutable pair of a station's display name and its stream URL, used by RadioPlayer.
 */
package app.prayer;

public final class RadioStation {
    public final String name;
    public final String url;

    public RadioStation(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
