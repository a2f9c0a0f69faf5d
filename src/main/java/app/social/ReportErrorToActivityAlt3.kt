/*
 * Finds the activity hosting the fragment and shows the exception; without an activity nothing
 * happens.
 */
package app.social

import y.ActivityUtils

object ReportErrorToActivityAlt3 : (MessagesFriendsFragment, Exception) -> Unit {

   override fun invoke(fragment: MessagesFriendsFragment, exception: Exception) {
      val activity = ActivityUtils.findActivity(fragment)
      activity?.showError(exception, null)
   }

}
