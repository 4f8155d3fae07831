package com.garraTo.TikTok.picture;

/**
 * One bundled picture, kept by its path inside the assets.
 */
public class Picture {
    /**
     * Relative to the assets root, e.g. "mypictures/blue_circle.png".
     */
    String path;

    public Picture(String path) {
        this.path = path;
    }

    // the address Glide loads
    public String a() {
        return "file:///android_asset/" + path;
    }

    // the path inside assets, opened by AssetManager.open
    public String c() {
        return path;
    }

    // the file name, which the saved copy takes
    public String g() {
        // With no '/' in the path, lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
