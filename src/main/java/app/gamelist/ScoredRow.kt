/*
 * Rows the comparators can sort by nullable score and name.
 */
package app.gamelist

import app.account.ui.RoundedItem

interface ScoredRow : RoundedItem {
    val score: Int?
    val name: String?
}
