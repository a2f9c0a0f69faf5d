/*
 * Called once a requested image has been shown, for example straight after a cache hit in
 * ImageLoader.display.
 */
package app.image;

public interface DisplayListener {
    void onDisplayed();
}
