/*
 * Shows the exception on the fragment's activity, if one can be found for that fragment.
 */
package app.social

import y.ActivityUtils

object ReportErrorToActivityAlt2 : (MessagesFriendsFragment, Exception) -> Unit {

   override fun invoke(fragment: MessagesFriendsFragment, exception: Exception) {
      val activity = ActivityUtils.findActivity(fragment)
      activity?.showError(exception, null)
   }

}
