/*
 * Stores asset bytes as files under a fixed subfolder of ColorResolver's base directory, in a
 * folder each subclass names. writeAsset resolves the path through getFile and getCacheDir and
 * reports success as a Boolean.
 */
package app.image2

import android.content.Context
import util.ColorResolver
import java.io.File
import java.io.IOException

abstract class AssetFileCache(val context: Context) {

    abstract val folderName: String

    fun getCacheDir(context: Context): File? {
        val rootDir = ColorResolver.getBaseDirectory(context)?.let { File(it, "supercellid") }
        return rootDir?.let { File(it, folderName) }
    }

    fun getFile(assetName: String): File? {
        return getCacheDir(context)?.let { File(it, assetName) }
    }

    fun writeAsset(assetName: String, bytes: ByteArray): Boolean {
        val file = getFile(assetName) ?: return false
        val parentDirectory = file.parentFile ?: return false

        if (!parentDirectory.isDirectory && !parentDirectory.mkdirs()) {
            return false
        }

        try {
            file.writeBytes(bytes)
        } catch (e: IOException) {
            // Removes a partly written file so that no truncated asset stays behind.
            file.delete()

            e.message
            return false
        }

        return true
    }

}
