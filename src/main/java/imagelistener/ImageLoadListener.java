package imagelistener;

import android.graphics.Bitmap;
import android.view.View;

import app.imageio.ImageException;

/**
 * What happens to one image that is being loaded into a view.
 */
public interface ImageLoadListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, ImageException failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
