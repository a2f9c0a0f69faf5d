/*
 * A callback bound to one fragment that drops shared profiles already held locally and splits the
 * rest by game connection into notBoundProfiles and sharedProfiles. It then rebuilds the
 * fragment's rows.
 */
package profileselector

import app.identity.SharedAccountProfile
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import runtime.LambdaBase

class SharedProfilesSplitter(private val fragment: ProfileSelectorFragment)
    : LambdaBase<Unit>(1), (List<SharedAccountProfile>) -> Unit {
    override operator fun invoke(allSharedProfiles: List<SharedAccountProfile>) {
        // A shared profile is dropped when its scid equals any local profile's account
        // supercellId.
        val filteredSharedProfiles = allSharedProfiles.filter {
            !fragment.localProfiles.any { acc -> acc.account.supercellId == it.scid }
        }

        fragment.notBoundProfiles = filteredSharedProfiles.filter { !it.hasGameConnection() }
        fragment.sharedProfiles = filteredSharedProfiles.filter { it.hasGameConnection() }
        fragment.rebuildRows()
    }
}
