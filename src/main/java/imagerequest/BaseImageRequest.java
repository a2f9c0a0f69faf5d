package imagerequest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.image.BitmapSource;
import callback.LoadCallback;

/**
 * Loads the image file at a path, scaled down by powers of two to about the target width (the
 * whole image when the width is not known); the path is the cache key.
 */
public class BaseImageRequest implements BitmapSource {
    public final String path;

    public BaseImageRequest(String path) {
        this.path = path;
    }

    @Override
    public String getKey() {
        return path;
    }

    @Override
    public void load(int targetWidth, boolean fastLoad, LoadCallback<Bitmap, String> callback) {
        Bitmap bitmap = decode(path, targetWidth);
        if (bitmap == null) {
            callback.onError("Cannot decode image at " + path);
        } else {
            callback.onSuccess(bitmap);
        }
    }

    public Bitmap decode(String filePath, int targetWidth) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (targetWidth > 0 && bounds.outWidth / (options.inSampleSize * 2) >= targetWidth) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(filePath, options);
    }
}
