/*
 * Looks up the fragment's activity and shows the exception there; a missing activity skips it.
 */
package app.social

import y.ActivityUtils

object ReportErrorToActivityAlt : (MessagesFriendsFragment, Exception) -> Unit {

   override fun invoke(fragment: MessagesFriendsFragment, exception: Exception) {
      val activity = ActivityUtils.findActivity(fragment)
      activity?.showError(exception, null)
   }

}
