package app.dialog

/** The contract of a list whose header rows (view type 0) are shown again in a sticky header. */
object StickyHeaderList {
    interface StickyHeaderAdapter {
        fun getItemViewType(position: Int): Int
        fun getItem(position: Int): Any?
    }

    interface HeaderItem {
        /** A header row that shows a title. */
        interface TitleHeaderItem : HeaderItem {
            val title: String
        }
    }
}
