package util

import android.content.Context
import androidx.core.content.ContextCompat
import java.io.File

/**
 * The directory that keeps the SDK's downloaded files.
 */
object ColorResolver {
    /** The app's files that are not backed up. */
    fun getBaseDirectory(context: Context): File? = ContextCompat.getNoBackupFilesDir(context)
}
