/*
 * Immutable screensaver image entry made one of two ways. A bundled drawable gets the id "b_" plus
 * its resource number and no URL; otherwise a given id and download URL are stored with imageRes
 * 0.
 */
package app.prayer;

/** building blocks for screensaver */
public final class SaverImage {
    public final String id;
    public final int imageRes;      // 0 when the image is not bundled
    public final String url;
    public final String title;
    public final String location;

    // bundled image constructor
    public SaverImage(int imageRes, String title, String location) {
        this.id = "b_" + imageRes; this.imageRes = imageRes; this.url = null;
        this.title = title; this.location = location;
    }
    // id-based image constructor
    public SaverImage(String id, String url, String title, String location) {
        this.id = id; this.imageRes = 0; this.url = url;
        this.title = title; this.location = location;
    }
}
