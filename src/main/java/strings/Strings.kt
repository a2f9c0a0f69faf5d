package strings

/** Null for an empty (or null) text, else the text. */
fun emptyAsNull(text: String?): String? = if (text.isNullOrEmpty()) null else text
