package app.color

import android.content.Context
import androidx.core.content.ContextCompat
import java.io.File

/**
 * The directory that keeps the SDK's downloaded files.
 */
object ColorResolver {
    /** The app's files that are not backed up. */
    fun filesDir(context: Context): File? = ContextCompat.getNoBackupFilesDir(context)
}

/** The colour resource's value. */
fun Context.resolveColor(id: Int): Int = ContextCompat.getColor(this, id)
