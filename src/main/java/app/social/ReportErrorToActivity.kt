/*
 * Finds the fragment's activity and shows the exception there, doing nothing when none is found.
 */
package app.social

import y.ActivityUtils

object ReportErrorToActivity : (MessagesFriendsFragment, Exception) -> Unit {

   override fun invoke(fragment: MessagesFriendsFragment, exception: Exception) {
      val activity = ActivityUtils.findActivity(fragment)
      activity?.showError(exception, null)
   }

}
