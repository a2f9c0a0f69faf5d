/*
 * Builds drawables from sprite-sheet bitmaps: one tile is cut out of a grid, its position coming
 * from the index of a key in a string list read from remote configuration. Region tiles have their
 * empty right-hand columns trimmed. Name tiles are laid over a diagonal gradient and wrapped in a
 * circular drawable. A missing list, an unknown key or a drawable that is not a BitmapDrawable
 * makes the result null.
 */
package app.account.ui

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import java.nio.ByteBuffer

/**
 * Returns a new bitmap with the source's size and config. The whole canvas is painted with a
 * top-left to bottom-right gradient, then the source is drawn over it, so the gradient shows only
 * where the source is transparent.
 */
fun applyGradient(source: Bitmap, startColor: Int, stopColor: Int): Bitmap {
    return Bitmap.createBitmap(source.width, source.height, source.config).apply {
        val canvas = Canvas(this)
        val paint = Paint()
        paint.isDither = true
        paint.shader = LinearGradient(
                0.0f,
                0.0f,
                source.width.toFloat(),
                source.height.toFloat(),
                startColor,
                stopColor,
                Shader.TileMode.CLAMP)
        canvas.drawPaint(paint)
        canvas.drawBitmap(source, 0.0f, 0.0f, null)
    }
}

/**
 * Runs the bitmap overload above and hands the raw pixel bytes to the callback together with the
 * byte count, width and height.
 */
fun applyGradient(
        bitmap: Bitmap,
        startColor: Int,
        endColor: Int,
        callback: (ByteArray, Int, Int, Int) -> Unit
) {
    (bitmap.rowBytes * bitmap.height).let { dataSize ->
        ByteBuffer.allocate(dataSize).apply {
            // The gradient bitmap copies the width, height and config of the input, so its pixels
            // fill exactly the rowBytes * height bytes allocated above.
            applyGradient(bitmap, startColor, endColor).copyPixelsToBuffer(this)
            // array() is the buffer's whole backing array, which is exactly dataSize bytes long.
            callback(array(), dataSize, bitmap.width, bitmap.height)
        }
    }
}

/**
 * Returns null for a negative index or when the receiver is null or not a BitmapDrawable. columns
 * must be non-zero, because the integer % and / would throw on zero.
 */
fun Drawable?.cropAtlasTile(
        tileIndex: Int,
        columns: Int,
        tileWidth: Int,
        tileHeight: Int
): Bitmap? {
    if (tileIndex >= 0 && this is BitmapDrawable) {
        val drawableBitmap = bitmap
        // Tiles are numbered row by row, so with 15 columns index 17 is column 2 of row 1.
        val drawableCol = tileIndex % columns
        val drawableRow = tileIndex / columns
        // Ratio of the real tile width to the nominal tileWidth; the same ratio also scales the
        // height. Example: a 720 px wide sheet with 15 columns and tileWidth 24 gives 720 / 15 /
        // 24 = 2.0.
        val atlasTileDrawableScale: Float = drawableBitmap.width.toFloat() / columns.toFloat() / tileWidth.toFloat()
        // With scale 2.0, index 17 and 24x16 tiles this crops x 96, y 32, 48x32.
        // Bitmap.createBitmap throws if the rectangle runs past the sheet.
        return Bitmap.createBitmap(
                drawableBitmap,
                (drawableCol * tileWidth * atlasTileDrawableScale).toInt(),
                (drawableRow * tileHeight * atlasTileDrawableScale).toInt(),
                (tileWidth * atlasTileDrawableScale).toInt(),
                (tileHeight * atlasTileDrawableScale).toInt())
    }
    return null
}

/**
 * The tile index is the region code's position in the remote list, and -1 (so null) when the list
 * or the code is missing.
 */
fun getRegionDrawable(regionCode: String, allBitmap: Drawable?, resources: Resources?): Drawable? {
    return allBitmap.cropAtlasTile(
        tileIndex = SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.SMS_REGIONS)
                ?.indexOf(regionCode) ?: -1,
        columns = 15,
        tileWidth = 24,
        tileHeight = 16)?.let { flagBitmap ->
        // rightmost column holding a non-transparent pixel (the last column when none does, so
        // that nothing is cropped)
        var markerPosX = flagBitmap.width - 1
        val pixels = IntArray(flagBitmap.width * flagBitmap.height)
        flagBitmap.getPixels(pixels, 0, flagBitmap.width, 0, 0, flagBitmap.width, flagBitmap.height)

        // Columns are scanned right to left, and each column bottom to top, stopping at the first
        // column that holds any non-zero ARGB value.
        for (i in (flagBitmap.width - 1) downTo 0) {
            var pixelFound = false
            var pixelY = flagBitmap.height - 1
            while (pixelY >= 0) {
                // The test is against the whole packed int, so a pixel with zero alpha but
                // non-zero colour bits still counts as content.
                if (pixels[flagBitmap.width * pixelY + i] != 0) {
                    pixelFound = true
                    break
                }

                --pixelY
            }

            if (pixelFound) {
                markerPosX = i
                break
            }
        }

        var croppedBitmap = flagBitmap
        // Example: in a 48 px wide tile whose last content is in column 40, the result is cropped
        // to 41 px wide.
        if (markerPosX != flagBitmap.width - 1) {
            croppedBitmap = Bitmap.createBitmap(flagBitmap, 0, 0, markerPosX + 1, flagBitmap.height)
        }

        BitmapDrawable(resources, croppedBitmap)
    }
}

/**
 * Gives null unless the name is in the remote NAMES list and the receiver yields a 90x90-unit tile
 * from a 10-column sheet.
 */
fun getNameDrawable(headers: Drawable?, name: String, gradientStartColor: Int, gradientStopColor: Int, resources: Resources): Drawable? {
    val headerIndex = SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.NAMES)?.indexOf(name) ?: -1

    if (headerIndex >= 0) {
        headers.cropAtlasTile(
                tileWidth = 90,
                tileHeight = 90,
                tileIndex = headerIndex,
                columns = 10)
                ?.let { headerBitmap ->
                    applyGradient(headerBitmap, gradientStartColor, gradientStopColor).let { gradientHeaderBitmap ->
                        return RoundedBitmapDrawableFactory.create(resources, gradientHeaderBitmap).apply {
                            // The return inside the let blocks leaves the function with this
                            // drawable, so the final null is reached only when a step above
                            // failed.
                            isCircular = true
                        }
                    }
                }
    }

    return null
}
