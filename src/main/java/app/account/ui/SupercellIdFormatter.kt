package app.account.ui

object SupercellIdFormatter {
	fun toDisplayCode(supercellId: String): String? {
		val parts = supercellId.split('-')
		val shardRaw = parts.getOrNull(0)?.let { raw -> try { raw.toInt(10) and 0xFF } catch (e: Exception) { null } } ?: return null
		val localRaw = parts.getOrNull(1)?.let { raw -> try { raw.toLong(16) and 0xFFFFFFFFL } catch (e: Exception) { null } } ?: return null
		// The shard fills the low 8 bits, so "1-2" gives 2*256+1 = 513.
		var value = (localRaw shl 8) + shardRaw
		val sb = StringBuffer(12)
		sb.append("#SC-")

		// Writes the combined value in base 14 with the display alphabet, at most 12 digits.
		var position = 11
		while (true) {
			// Digits are inserted after the prefix least significant first, so they read most significant first.
			sb.insert(4, "0289PYLQGRJCUV"[(value % 14L).toInt()])
			value /= 14L
			if (value == 0L) break
			if (position <= 0) break
			position--
		}

		return sb.toString()
	}
}

/** The Supercell ID's display code, as the extension form that notifications call. */
fun String.toDisplayCode(): String? = SupercellIdFormatter.toDisplayCode(this)
