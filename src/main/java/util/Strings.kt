package util

/** Null for an empty (or null) text, else the text. */
fun emptyToNull(text: String?): String? = if (text.isNullOrEmpty()) null else text
