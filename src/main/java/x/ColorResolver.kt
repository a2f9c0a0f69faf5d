package x

import android.content.Context
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Colours of the app's resources, and the directory that keeps the SDK's downloaded files.
 */
object ColorResolver {
    fun resolve(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    fun resolveColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    /** The app's files that are not backed up. */
    fun getStorageDir(context: Context): File? = ContextCompat.getNoBackupFilesDir(context)
}
