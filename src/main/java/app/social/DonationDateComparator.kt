package app.social

// Sort by donation date, most recent first
internal class DonationDateComparator<T> : Comparator<T> {
   override fun compare(o1: T, o2: T): Int {
      // Throws ClassCastException when any compared element isn't a ReceivedDonationRow.
      val ro1 = o1 as ReceivedDonationRow
      val ro2 = o2 as ReceivedDonationRow
      return compareValues(ro2.donationDate, ro1.donationDate)
   }
}
