/*
 * Compares FriendRow items by friendNickname with the given comparator, treating a null nickname
 * as an empty string.
 */
package ingame.invite.list

internal class NullSafeNicknameComparator<T>(private val comparator: Comparator<String>) : Comparator<T> {
  override fun compare(o: T, b: T) = comparator.compare(
      (o as FriendRow).friendNickname ?: "", (b as FriendRow).friendNickname ?: "")
}
