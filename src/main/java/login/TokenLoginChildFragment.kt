/*
 * Base for the token login pages. Each value is read live from the parent fragment, so nothing is
 * cached. When the parent is missing or not a TokenLoginFlowFragment, every value is null or
 * false.
 */
package login

import app.dialog.KeyboardDismissFragment
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.tokenlogin.TokenLoginFlowFragment

internal abstract class TokenLoginChildFragment : KeyboardDismissFragment() {

    open val tokenLoginFragment: TokenLoginFlowFragment? get() = parentFragment as? TokenLoginFlowFragment
    val connectedSystem: IdConnectedSystem? get() = tokenLoginFragment?.connectedSystem
    val isLoadingGame: Boolean get() = tokenLoginFragment?.bound ?: false

    /**
     * phoneNumber reads the parent's email, and fallbackContact reads the parent's phone.
     */
    val phoneNumber: String? get() = tokenLoginFragment?.email
    val fallbackContact: String? get() = tokenLoginFragment?.phone

}
