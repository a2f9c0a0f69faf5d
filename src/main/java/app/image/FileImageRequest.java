/*
 * Reads an image from a local file path for ImageLoader.displayFile, reusing BaseImageRequest and
 * replacing only the decode step.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.helpshift.util.o_2;

import java.util.Set;

import files.FileUtils;
import imagerequest.BaseImageRequest;

public class FileImageRequest extends BaseImageRequest {
    public FileImageRequest(String filePath) {
        super(filePath);
    }

    @Override
    public Bitmap decode(String filePath, int targetWidth) {
        Set<String> knownValues = o_2.a;
        // A path that FileUtils rejects yields null instead of an exception; otherwise the whole
        // file is decoded with default BitmapFactory options.
        if (!FileUtils.isValidFile(filePath)) {
            return null;
        }

        BitmapFactory.Options decodingFilter = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(filePath, decodingFilter);
    }

}
