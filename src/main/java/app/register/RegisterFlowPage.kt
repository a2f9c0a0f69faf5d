/*
 * Gives register-flow pages the email and phone held by their parent flow fragment, or null when
 * that parent is absent or another type.
 */
package app.register

import app.dialog.KeyboardDismissFragment
import com.sellerex.id.ui.register.RegisterFlowFragment

abstract class RegisterFlowPage : KeyboardDismissFragment() {

    open fun getRegisterFlowFragment(): RegisterFlowFragment? {
        return parentFragment as? RegisterFlowFragment
    }

    fun getEmail(): String? = getRegisterFlowFragment()?.email

    fun getPhoneNumber(): String? = getRegisterFlowFragment()?.phone
}
