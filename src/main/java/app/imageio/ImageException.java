/*
 * A plain class, not a Throwable; its constructor keeps neither the result code nor the cause.
 */
package app.imageio;

public class ImageException {

    public ImageException(int imageLoadingResult, Throwable cause) {
    }
}
