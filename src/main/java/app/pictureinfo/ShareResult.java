/*
 * Integer codes, and their callback, that report wallpaper, save and share outcomes.
 */
package app.pictureinfo;

public class ShareResult {

    public static int ok = 0;
    public static int waiting = 10;
    public static int saved = 1;
    public static int failed = 3;


    public interface ResultListener {
        void onResult(int result);
    }
}
