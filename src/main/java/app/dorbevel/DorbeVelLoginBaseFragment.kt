/*
 * Base class for the login step pages. Each accessor reads state from the parent fragment when it
 * is a DorbeVelLoginFlowFragment. With any other parent, or none, each accessor returns null or
 * false, so steps must be hosted as its children.
 */
package app.dorbevel

import app.dialog.KeyboardDismissFragment
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.dorbevel.login.DorbeVelLoginFlowFragment

abstract class DorbeVelLoginBaseFragment : KeyboardDismissFragment() {

    /**
     * as? yields null for any other parent type, and the callers fall back to their defaults.
     */
    open fun getLoginFlowFragment() : DorbeVelLoginFlowFragment? {
        return parentFragment as? DorbeVelLoginFlowFragment
    }

    fun isRememberEnabled() : Boolean {
        return getLoginFlowFragment()?.loginDetails?.remember ?: false
    }

    fun getConnectedSystem() : IdConnectedSystem? {
        return getLoginFlowFragment()?.connectedSystem
    }

    fun isBindingFound() : Boolean {
        return getLoginFlowFragment()?.bound ?: false
    }

    fun getEmail() : String? {
        return getLoginFlowFragment()?.loginDetails?.email
    }

    /**
     * Returns the flow's forcedLogin flag, which the steps pass to requests as socialAuth.
     */
    fun isDorbeVel() : Boolean {
        return getLoginFlowFragment()?.forcedLogin ?: false
    }
}
