/*
 * Deletes a file or whole tree bottom-up, so directories are emptied before their own deletion.
 */
package app.fileutil

import java.io.File
import kotlin.io.FileWalkDirection

public fun File.deleteRecursively(): Boolean {
	var res = true
	for (it in FileTreeWalk(this, FileWalkDirection.BOTTOM_UP)) {
		// A failed delete only counts when the file still exists afterwards.
		if ((!it.delete()) && it.exists()) res = false
	}
	return res
}
