package app.account.ui

// Which rows of a list round their top and bottom corners (see roundTopCorners and
// roundBottomCorners), in the forms the lists call.

fun List<RoundedItem>.shouldRoundTopCorners(position: Int): Boolean = roundTopCorners(position)

fun List<RoundedItem>.shouldRoundBottomCorners(position: Int): Boolean = roundBottomCorners(position)

@JvmName("shouldRoundTopCornersOf")
fun shouldRoundTopCorners(items: List<RoundedItem>, position: Int): Boolean = items.roundTopCorners(position)

@JvmName("shouldRoundBottomCornersOf")
fun shouldRoundBottomCorners(items: List<RoundedItem>, position: Int): Boolean = items.roundBottomCorners(position)
