package strings

/** Null for an empty (or null) text, else the text. */
fun emptyAsNull(text: String?): String? = util.emptyToNull(text)
