/*
 * Orders friend rows by their friendNickname through compareNullableStrings.
 */
package ingame.invite.list

import tutorial.compareNullableStrings

internal object GameNicknameComparator : Comparator<FriendRow> {
  override fun compare(o: FriendRow, b: FriendRow) = compareNullableStrings(
      o.friendNickname, b.friendNickname)
}
