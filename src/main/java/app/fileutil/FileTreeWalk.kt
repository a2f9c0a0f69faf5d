package app.fileutil

import java.io.File
import java.util.ArrayDeque
import kotlin.io.FileWalkDirection

/**
 * This class is intended to implement different file walk order strategies and entry point of the
 * file walk operation.
 *
 * [root] the directory or file which is the starting point of the file walk.
 * [direction] the direction of the walk, either [FileWalkDirection.TOP_DOWN] or
 * [FileWalkDirection.BOTTOM_UP].
 */
public class FileTreeWalk(
	val root: File,
	val direction: FileWalkDirection) : Sequence<File> {

	// Directories deeper than this are returned but not entered
	val maxDepth: Int = Int.MAX_VALUE

	override fun iterator(): Iterator<File> = FileTreeWalkIterator()

	/**
	 * State of files and directories to be enumerated.
	 */
	abstract class WalkState(rootFile: File) {
		/** [File] to be handled on this `step`. */
		val root = rootFile

		/**
		 * Enumerates the next step of walking process.
		 *
		 * Returns `null` if there is no next step.
		 */
		abstract fun nextFile(): File?
	}

	// Abstract class for recursive entering directories
	abstract class DirectoryState(rootDir: File) : WalkState(rootDir)

	// Iterator implementation
	inner class FileTreeWalkIterator : AbstractIterator<File>() {

		// Stack of directory states, beginning from the start directory
		val stack = ArrayDeque<WalkState>()

		init {
			when {
				// A root that is neither a directory nor a file gives an empty sequence.
				root.isDirectory -> stack.push(directoryState(root))
				root.isFile -> stack.push(SingleFileState(root))
				else -> done()
			}
		}

		override fun computeNext() {
			val rootState = nextState()
			if (rootState != null)
				setNext(rootState)
			else
				done()
		}

		/**
		 * Exhausted states are popped and new directories pushed by looping, so deep trees do not
		 * grow the call stack.
		 */
		private tailrec fun nextState(): File? {
			val state = stack.peek() ?: return null
			val file = state.nextFile()

			return when {
				file == null -> {
					stack.pop()
					nextState()
				}

				// A directory state hands back its own root once, so that root is returned rather
				// than entered again. Plain files and directories at the depth limit are returned
				// without being entered.
				file == state.root || !file.isDirectory || stack.size >= maxDepth -> file

				else -> {
					stack.push(directoryState(file))
					nextState()
				}
			}
		}

		/**
		 * For a directory a holding file b, top-down yields a, b and bottom-up yields b, a.
		 */
		fun directoryState(root: File): DirectoryState {
			return when (direction) {
				FileWalkDirection.TOP_DOWN -> TopDownDirectoryState(root)
				FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryState(root)
			}
		}

		// Top-down directory state: first return the directory itself, then all its children
		inner class TopDownDirectoryState(rootDir: File) : DirectoryState(rootDir) {
			/** Indicates whether iteration through [rootDir] is already started (`true`) or not (`false`). */
			var rootVisited = false

			/** The list of files to be iterated. `null` means list is not yet initialized. */
			var fileList: Array<File>? = null

			/** The current index in the [fileList] array. */
			var fileIndex = 0

			override fun nextFile(): File? {
				val rootFiles = fileList

				if (!rootVisited) {
					// First walker step: return the directory itself
					rootVisited = true
					return root
				} else if (rootFiles == null) {
					// Second walker step: list the directory and return its first file, if any
					val rootContents = root.listFiles()?.also { fileList = it }
					// A null listing (unreadable directory) and an empty one both end this
					// directory right after the directory itself.
					return if (rootContents.isNullOrEmpty()) {
						null
					} else rootContents[fileIndex++]
				} else if (fileIndex < rootFiles.size) {
					// Further walker steps: return the remaining files one by one
					return rootFiles[fileIndex++]
				} else {
					// All files returned: end of this directory
					return null
				}
			}
		}

		// Bottom-up directory state: first return all the children, then the directory itself
		inner class BottomUpDirectoryState(rootDir: File) : DirectoryState(rootDir) {

			/** Indicates whether iteration through [root] is already started. */
			var rootVisited = false

			/** The list of files to be iterated. `null` means list is not yet initialized. */
			var fileList: Array<File>? = null

			/** The current index in the [fileList] array. */
			var fileIndex = 0

			/** `true` if there was an attempt to get root's contents, and it failed. */
			var failed = false

			override fun nextFile(): File? {
				// A failed listing is not retried on later calls.
				if (!failed && fileList == null) {
					fileList = root.listFiles()

					if (fileList == null) {
						failed = true
					}
				}

				val rootFiles = fileList

				// Even when listing failed, the directory itself is still returned once.
				return if (rootFiles != null && fileIndex < rootFiles.size) {
					// step 1: process each file in rf before root
					rootFiles[fileIndex++]
				} else if (!rootVisited) {
					// step 2: return the root directory after its files
					rootVisited = true
					root
				} else {
					null
				}
			}
		}

		inner class SingleFileState(rootFile: File) : WalkState(rootFile) {

			var visited = false

			override fun nextFile(): File? =
				if (visited) {
					null
				} else {
					visited = true
					root
				}
		}
	}
}
