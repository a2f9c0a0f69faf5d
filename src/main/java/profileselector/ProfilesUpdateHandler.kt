/*
 * A stateless callback that replaces a fragment's local profiles without any check, even with an
 * empty list, then rebuilds its rows and reports a load step as done with true.
 */
package profileselector

import app.identity.IdAccountProfile
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import runtime.LambdaBase

object ProfilesUpdateHandler : LambdaBase<Unit>(2), (ProfileSelectorFragment, List<IdAccountProfile>) -> Unit {
    override operator fun invoke(fragment: ProfileSelectorFragment, localProfiles: List<IdAccountProfile>) {
        fragment.localProfiles = localProfiles
        fragment.rebuildRows()

        fragment.onLoadStepDone(true)
    }
}
