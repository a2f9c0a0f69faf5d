package app.social

// Sort by timestamp, most recent first
internal class FriendRequestComparator<T> : Comparator<T> {
   override fun compare(o1: T, o2: T): Int {
      // Throws ClassCastException if the sorted list holds any other row type.
      val ro1 = o1 as FriendRequestRow
      val ro2 = o2 as FriendRequestRow
      return compareValues(ro2.relationship.timestamp, ro1.relationship.timestamp)
   }
}
