/*
 * Wraps a buffered reader as a lazy sequence of lines, reading one line ahead in hasNext; every
 * iterator shares the same reader, so a second pass continues where the first stopped.
 */
package app.fileutil

import java.io.BufferedReader

public class LineSequence(val reader: BufferedReader) : Sequence<String> {
	override fun iterator(): Iterator<String> = object : Iterator<String> {
		var nextValue: String? = null
		var done = false

		override fun hasNext(): Boolean {
			if (nextValue == null && !done) {
				nextValue = reader.readLine()
				// Once readLine returns null, done prevents any further reads.
				if (nextValue == null) done = true
			}
			return nextValue != null
		}

		override fun next(): String {
			if (!hasNext()) {
				throw NoSuchElementException()
			}
			val answer = nextValue
			nextValue = null
			return answer!!
		}
	}
}
