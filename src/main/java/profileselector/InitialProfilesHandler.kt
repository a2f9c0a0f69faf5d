/*
 * A stateless callback that sets a fragment's local profiles only once, then rebuilds its rows and
 * reports a load step as done with true.
 */
package profileselector

import app.identity.IdAccountProfile
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import runtime.LambdaBase

object InitialProfilesHandler : LambdaBase<Unit>(2), (ProfileSelectorFragment, List<IdAccountProfile>) -> Unit {
    override operator fun invoke(fragment: ProfileSelectorFragment, localProfiles: List<IdAccountProfile>) {
        // Skipped when the fragment already holds profiles or the incoming list is empty, so later
        // lists are ignored here.
        if (fragment.localProfiles.isEmpty() && localProfiles.isNotEmpty()) {
            fragment.localProfiles = localProfiles
            fragment.rebuildRows()

            fragment.onLoadStepDone(true)
        }
    }
}
