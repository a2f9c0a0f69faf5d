/*
 * A zero-argument callback bound to one fragment; invoking it reports a load step as done with
 * false.
 */
package profileselector

import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import runtime.LambdaBase

class HideProgressAction(private val fragment: ProfileSelectorFragment) : LambdaBase<Unit>(0), () -> Unit {
    override operator fun invoke() {
        fragment.onLoadStepDone(false)
    }
}
