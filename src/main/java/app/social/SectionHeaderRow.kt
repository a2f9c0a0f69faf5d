/*
 * Section header row whose identity and grouping checks both reduce to equal title keys, so
 * headers with equal keys fully match.
 */
package app.social

import app.account.ui.RoundedItem
import com.sellerex.id.R

internal data class SectionHeaderRow(val titleKey: String) : RoundedItem {
   override val viewType: Int get() = R.layout.list_item_section_header

   override fun isSameGroup(other: RoundedItem): Boolean {
      if (other !is SectionHeaderRow) {
         return false
      }
      return titleKey == other.titleKey
   }

   override fun isSameItem(other: RoundedItem): Boolean {
      return other is SectionHeaderRow && other.titleKey == titleKey
   }
}
