/*
 * Turns the Friends data into a flat row list and diffs it against the previous sections. Friends,
 * sent invites and sent in-game requests are each sorted and then grouped into two sections. Rows
 * inside a section are separated by dividers, and a pending header goes before the second section.
 * DiffUtil then compares the result with the earlier list.
 */
package app.friend

import androidx.recyclerview.widget.DiffUtil
import app.account.ui.RoundedItem
import app.account.ui.RowDiffResult
import app.identity.Friends
import com.sellerex.id.SupercellId

class ProfileListBuilder(val source: Friends, val sections: List<RoundedItem>?) : () -> RowDiffResult {
    override fun invoke(): RowDiffResult {
        // sortedWith is stable, so the last sort decides first. Playing friends come first, then
        // the rows follow GameNameComparator's name order, and the collator order from the first
        // sort only breaks its ties.
        val friendItems = source.friends.map { FriendRow(it) }.sortedWith(
            FriendNameComparator(
                SupercellId.sharedServices.localization.collator
            )
        ).sortedWith(GameNameComparator)
            .sortedWith(InGameFirstComparator)

        val pendingItems = source.sentInvites.map { FriendRow(it) }.sortedWith(
            NullSafeFriendNameComparator(
                SupercellId.sharedServices.localization.collator
            )
        ).sortedWith(
            FriendNameComparator2
        )

        val inGameRequestItems = source.sentInGameFriendRequests.map { InGameFriendRequestRow(it) }.sortedWith(
            NullSafePendingRequestNameComparator(
                SupercellId.sharedServices.localization.collator
            )
        ).sortedWith(
            PendingRequestNameComparator
        )

        // An empty friend list is replaced by FriendAddListItem, so the first section always
        // exists, and an empty pending section is dropped. Example: two friends and one invite
        // give friend, divider, friend, PendingHeaderRow, invite.
        val items1 = listOf(
            friendItems.ifEmpty { listOf(FriendAddListItem) },
            pendingItems + inGameRequestItems
        ).filter { it.isNotEmpty() }
            // Rows within a section are separated by dividers
            .map { list ->
                list.withIndex().flatMap { (index, row) ->
                    if (index == 0) listOf(row)
                    else listOf(divider, row)
                }
            }
            // Every section after the first is preceded by the pending header
            .withIndex().flatMap { (index, rows) ->
                if (index == 0) rows else listOf(PendingHeaderRow) + rows
            }
        // sections is the previous, nullable row list. FriendListDiffCallback compares it with
        // items1, and RowDiffResult carries both lists and the diff.
        return RowDiffResult(sections, items1, DiffUtil.calculateDiff(FriendListDiffCallback(sections, items1)))
    }
}
